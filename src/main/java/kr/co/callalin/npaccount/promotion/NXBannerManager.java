/*
 * Shows promotional full-screen banners and a closing banner, and routes the user's taps on them.
 * showBanner fetches a banner group from the server, drops banners the user has hidden until a
 * stored expiry time or for today's date, and opens a full banner dialog on the UI thread.
 * showEndingBanner instead reads its banner from preferences. The dialogs call back into
 * clickBanner, clickClosingBanner and dismissBannerDialog, which record a click count and dispatch
 * on the banner's land type. One shared instance holds the last group code and both listeners, so
 * the click handlers see what the most recent show call stored.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner.NXToyBannerCommunity;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner.NXToyBannerLandType;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Keeps the state that ties a show call to later clicks, so each click method depends on the
 * matching show method having run first.
 */
public class NXBannerManager {

    /**
     * Click indexes from the full banner dialog; clickBanner sends the index it receives as the
     * click type of the count request.
     */
    public static final int REQ_BANNER_CLICK_IMG = 0;
    public static final int REQ_BANNER_CLICK_BTN = 1;

    /**
     * Button indexes from the closing banner dialog, dispatched in clickClosingBanner; IMG and BTN
     * also pick which set of landing fields handleClosingBannerClick reads.
     */
    public static final int REQ_ENDINGBANNER_CLICK_IMG = 0;
    public static final int REQ_ENDINGBANNER_CLICK_BTN = 1;
    public static final int REQ_ENDINGBANNER_CLICK_END = 2;
    public static final int REQ_ENDINGBANNER_DISMISS = 3;

    /**
     * Group code sent when counting closing banner clicks; it equals the default value of
     * bannerGroupCode.
     */
    public static final int BANNER_GROUPCODE_ENDING_BANNER = 0;

    /**
     * Group code from the latest showBanner call, used by clickBanner for its count request; it is
     * 0 before any showBanner call and after the finalizer runs.
     */
    private int bannerGroupCode;
    /**
     * Set by showBanner and read by the full banner click and dismiss paths; every use checks it
     * for null except the showBanner callback.
     */
    private NPBannerListener bannerListener;
    /**
     * Set by showEndingBanner; every closing banner path checks it for null before calling it.
     */
    private NPEndingBannerListener endingBannerListener;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created lazily.
     */
    private static class LazyHolder {
        private static final NXBannerManager INSTANCE = new NXBannerManager();
    }

    public static NXBannerManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Resets the shared instance to its starting values, so a new session begins with group code 0
     * and no listeners.
     */
    private static NXPFinalizer finalizer = () -> {
        getInstance().bannerGroupCode = 0;
        getInstance().bannerListener = null;
        getInstance().endingBannerListener = null;
    };

    /**
     * Index 0 (image) reads the img* landing fields and any other index reads the button fields.
     * OPEN_URL opens an external viewer and leaves the dialog open. COMMUNITY defers to the
     * community screen. NONE does nothing. Every other land type closes the dialog, then passes
     * landInfo to the ending banner listener.
     */
    @SuppressWarnings("deprecation")
    private void handleClosingBannerClick(Activity activity, NXPClosingBannerDialog dialog, NXToyBanner banner, int clickButtonIdx) {
        final int landType;
        String landURL;
        String landInfo;
        NXToyBannerCommunity community;

        // Default message for button clicks; the image branch replaces it so the log shows which
        // part failed.
        String logStr = "endingBanner button uri moving failed. exception:";

        if (clickButtonIdx == REQ_ENDINGBANNER_CLICK_IMG) {
            landType = banner.imgLandType;
            landURL = banner.imgLandURL;
            landInfo = banner.imgLandInfo;
            community = banner.imgCommunity;

            logStr = "endingBanner image uri moving failed. exception:";
        } else {
            landType = banner.landType;
            landURL = banner.landURL;
            landInfo = banner.landInfo;
            community = banner.community;
        }

        NXToyBannerLandType bannerLandType = NXToyBannerLandType.valueOf(landType);
        switch (bannerLandType) {
            case OPEN_URL:
                if (NXStringUtil.isNotNull(landURL)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(landURL));
                        // The viewer is started in its own task; any failure to start it is
                        // printed and logged, so the click ends quietly.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToyLog.d(logStr + e.toString());
                    }
                }
                break;
            case COMMUNITY:

                handleEndingBannerToCommunity(activity, dialog, community);
                break;
            case NONE:
                break;
            default:
                dialog.dismiss();

                if (endingBannerListener != null) {
                    endingBannerListener.onBannerClick(activity, landInfo);
                }
                break;
        }
    }

    /**
     * Fire-and-forget: the request is posted with a null callback, so the result, success or
     * failure, is never examined.
     */
    private void incrBannerClickCount(int bannerGroupCode, int bannerSn, int bannerClickType) {

        NXToyIncrBannerClickCountRequest bannerClickCountRequest = new NXToyIncrBannerClickCountRequest(bannerGroupCode, bannerSn, bannerClickType);

        NXToyRequestPostman.getInstance().postRequest(bannerClickCountRequest, null);
    }

    /**
     * Opens the community for a closing banner tap. A threadId parameter is added only when the
     * banner has community data; otherwise the map stays empty. The first callback closes the
     * dialog and then reports both the click and the dismissal. The second callback is ignored.
     * The third callback handles errors.
     */
    private void handleEndingBannerToCommunity(final Activity activity, final NXPClosingBannerDialog dialog, NXToyBannerCommunity community) {

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        Map<String, String> parameter = new HashMap<>();
        if (community != null) {
            parameter.put("threadId", String.valueOf(community.threadId));
        }

        NPCommunity.Companion.showCommunity(
                activity,
                parameter,
                landInfo -> {
                    dialog.dismiss();
                    if (endingBannerListener != null) {
                        endingBannerListener.onBannerClick(activity, landInfo);
                        endingBannerListener.onDismissBanner();
                    }
                },
                result -> {
                },
                result -> {
                    // The error callback can arrive after the activity has finished, so it checks
                    // again before showing any popup.
                    if (NXActivityUtil.isNotRunningActivity(activity)) {
                        return;
                    }
                    // Restricted countries get no popup. An invalid parameter shows the
                    // coming-soon popup. Any other error shows the unavailable popup.
                    if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                        //access restricted countries ..
                        return;

                    } else if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {

                        NUICommunity.Companion.showComingSoonPopup(activity, null);
                    } else {
                        NUICommunity.Companion.showUnavailablePopup(activity, null);
                    }
                });
    }

    /**
     * Counts the click under the stored group code before routing. If showBanner never ran, the
     * count uses group 0. WEB_VIEW and NOTICE open without a title bar as event pages; NOTICE uses
     * the showWeb overload with the extra true argument. META and successful COMMUNITY landings
     * close the dialog before notifying the listener. The other routes leave it open.
     */
    public void clickBanner(final Activity activity, final NPFullBannerDialog dialog, NXToyBanner banner, int clickButtonIdx) {

        incrBannerClickCount(bannerGroupCode, banner.sn, clickButtonIdx);
        NXPWebInfo webInfo;
        NXToyBannerLandType bannerLandType = NXToyBannerLandType.valueOf(banner.landType);
        switch (bannerLandType) {
            case WEB_VIEW:

                webInfo = new NXPWebInfo(banner.landURL);
                webInfo.setTitleBar(false);
                webInfo.setEventWeb(true);

                NXBoardManager.getInstance().showWeb(activity, webInfo, null);
                break;
            case OPEN_URL:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(banner.landURL));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Unlike the closing banner path, there is no URL check before the intent is
                    // built, and a failure is only logged.
                    ToyLog.d("FullBanner uri moving failed. exception:" + e.toString());
                }
                break;
            case SURVEY:
                webInfo = new NXPWebInfo(banner.landURL);

                NXBoardManager.getInstance().showSurvey(activity, webInfo, null);
                break;
            case NOTICE:
                webInfo = new NXPWebInfo(banner.landURL);
                webInfo.setTitleBar(false);
                webInfo.setEventWeb(true);

                NXBoardManager.getInstance().showWeb(activity, webInfo, true, null);
                break;
            case META:
                dialog.closeBanner();

                if (bannerListener != null) {
                    bannerListener.onBannerClick(activity, banner.landInfo);
                }
                break;
            case COMMUNITY:

                // A finished activity cannot host the community screen, so the tap is dropped
                // after being counted.
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    return;
                }

                Map<String, String> parameter = new HashMap<>();
                if (banner.community != null) {
                    parameter.put("threadId", String.valueOf(banner.community.threadId));
                }

                NPCommunity.Companion.showCommunity(
                        activity,
                        parameter,
                        landInfo -> {
                            dialog.closeBanner();
                            if (bannerListener != null) {
                                bannerListener.onBannerClick(activity, landInfo);
                                bannerListener.onDismissBanner();
                            }
                        },
                        result -> {
                        },
                        result -> {

                            // Same rules as the closing banner handler: re-check the activity,
                            // stay silent for restricted countries, show coming-soon for an
                            // invalid parameter, and show unavailable otherwise.
                            if (NXActivityUtil.isNotRunningActivity(activity)) {
                                return;
                            }
                            if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                                //access restricted countries ..
                                return;

                            } else if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {

                                NUICommunity.Companion.showComingSoonPopup(activity, null);
                            } else {
                                NUICommunity.Companion.showUnavailablePopup(activity, null);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Only image and button taps are counted, always under BANNER_GROUPCODE_ENDING_BANNER. Dismiss
     * and end taps only notify the listener. Any index outside 0 to 3 is ignored.
     */
    public void clickClosingBanner(Activity activity, NXPClosingBannerDialog dialog, NXToyBanner banner, int buttonIndex) {
        switch (buttonIndex) {
            case REQ_ENDINGBANNER_CLICK_IMG:
            case REQ_ENDINGBANNER_CLICK_BTN:

                incrBannerClickCount(BANNER_GROUPCODE_ENDING_BANNER, banner.sn, buttonIndex);

                handleClosingBannerClick(activity, dialog, banner, buttonIndex);
                break;
            case REQ_ENDINGBANNER_DISMISS:
                if (endingBannerListener != null) {
                    endingBannerListener.onDismissBanner();
                }
                break;
            case REQ_ENDINGBANNER_CLICK_END:
                if (endingBannerListener != null) {
                    endingBannerListener.onExit(activity);
                }
                break;
        }
    }

    public void dismissBannerDialog(Dialog dialog) {

        // The dialog is closed before the listener runs, so onDismissBanner sees it already gone.
        dialog.dismiss();

        if (bannerListener != null) {
            bannerListener.onDismissBanner();
        }
    }

    /**
     * Returns the server result unfiltered and without touching the stored group code or
     * listeners; with a null listener the result is dropped.
     */
    public void getBanners(int bannerGroupCode, final NPListener listener) {
        NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(bannerGroupCode);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Returns null for null or empty input; otherwise surrounding spaces are trimmed, so "  abc  "
     * is parsed as "abc".
     */
    public Uri parseUriFromUrlString(String urlString) {
        if (NXStringUtil.isNullOrEmpty(urlString)) {
            ToyLog.d("In parseUriFromUrlString, url is empty string:[" + urlString + "]");
            return null;
        }
        return Uri.parse(urlString.trim());
    }

    /**
     * The stored time is compared with System.currentTimeMillis in showBanner; for example, now
     * plus 86400000 hides the banner for one day.
     */
    public void setNotShowExpireTimeForBanner(int bannerId, long expireAtInMillis) {
        NXToyCommonPreferenceController.getInstance().setNotShowExpireTimeForBanner(bannerId, expireAtInMillis);
    }
    /**
     * Compared case-insensitively in showBanner with today's date in yyyyMMdd form, so the banner
     * is hidden only on that exact day.
     */
    public void setNotShowDateForBanner(int bannerId, String yyyyMMdd) {
        NXToyCommonPreferenceController.getInstance().setNotShowDateForBanner(bannerId, yyyyMMdd);
    }

    /**
     * The listener and group code are stored before the request, so clicks made in the dialog use
     * them. The callback calls bannerListener without a null check, so callers must pass one.
     */
    public void showBanner(Activity activity, final int bannerGroupCode, final NPBannerListener bannerListener) {
        this.bannerListener = bannerListener;
        this.bannerGroupCode = bannerGroupCode;

        NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(bannerGroupCode);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // failed.
                bannerListener.onFailed(result);
            } else {
                // success.
                NXToyBannerListResult bannerListResult = (NXToyBannerListResult) result;
                // Works on a copy, so the filtering below never changes the server's list while
                // iterating it.
                ArrayList<NXToyBanner> bannerList = new ArrayList<>(bannerListResult.result.bannerList);

				// no Banner.
                if (bannerList.size() == 0) {
                    // An empty group is reported as a failure with NOT_REGISTERED_BANNER. The
                    // request tag is set so the listener can tell which call produced it.
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                    NXToyBannerListResult failResult = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                    failResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
                    bannerListener.onFailed(failResult);
                    return;
                }

				// collect the banners that may be shown now.
				ArrayList<NXToyBanner> notShownBanners = new ArrayList<>();

                // Today's date in the same yyyyMMdd form that setNotShowDateForBanner stores,
                // which lets the string comparison below match.
                String currentYyyyMMdd = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");

                for (NXToyBanner aBanner : bannerList) {
                    NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

                    // A banner is skipped if its expiry is now or later, or if its stored date
                    // equals today; only banners passing both checks go into notShownBanners.
                    if (controller.getNotShowExpireTimeForBanner(aBanner.sn) >= System.currentTimeMillis()
                            || controller.getNotShowDateForBanner(aBanner.sn).equalsIgnoreCase(currentYyyyMMdd)) {
                        // "do not show" period still running, or "do not show today" was set for today.
                    } else {

                        // add current fullBanner to fullBannerList that will be shown to user.
                        notShownBanners.add(aBanner);
                    }
                }

				// no banner left to show.
                if (notShownBanners.size() == 0) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                    // Banners exist but all are hidden, so a different code, HAVENT_SHOW_BANNER,
                    // is sent, while the message string is the same as for an empty group.
                    NXToyBannerListResult failResult = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                    failResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
                    bannerListener.onFailed(failResult);
                    return;
                }

				// there are displayable banners.
				NXToyBannerListResult okResult = bannerListResult;
                // okResult is the same object as bannerListResult, so the server result's list is
                // replaced in place with the filtered one.
                okResult.result.bannerList = notShownBanners;

                // Building and showing the dialog inside runOnUiThread keeps it on the UI thread,
                // whatever thread delivers the callback.
                activity.runOnUiThread(() -> {

                    NPFullBannerDialog promotionBannerDialog = NPFullBannerDialog.newInstance(activity);
                    promotionBannerDialog.setBannerInfoList(okResult.result.bannerList);
                    promotionBannerDialog.setGroupCode(bannerGroupCode);

                    promotionBannerDialog.showDialog(activity, "NPFullBannerDialog");
                });
            }
        });
    }

    /**
     * Needs no network: the banner comes from preferences, and the listener stored here is what
     * clickClosingBanner later notifies.
     */
    public void showEndingBanner(Activity activity, final NPEndingBannerListener listener) {
        this.endingBannerListener = listener;

        NXToyBanner banner = NXToyCommonPreferenceController.getInstance().getEndingBanner();

        NXPClosingBannerDialog npClosingBannerDialog = NXPClosingBannerDialog.newInstance(activity, banner);
        npClosingBannerDialog.showDialog(activity, "NXPClosingBannerDialog");
    }

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private NXBannerManager() {
    }
}
