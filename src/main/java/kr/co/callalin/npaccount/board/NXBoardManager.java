/*
 * Opens board-style screens as dialogs over a caller's Activity, all through one lazily created
 * shared instance: notices, FAQ, forum, customer center, offerwall, surveys, daily pages, a web
 * shop and plain web pages. Most entry points build a URL from configured server URLs, the
 * session's user id and token and the stored client id. They wrap that URL in an NXPWebInfo with
 * locale and client-id headers, hand it to a dialog and route the caller's close listener through.
 * Batch notices and the region-based help center first ask a server, then pick what to open. Pages
 * opened through showWeb leave their dialog in a field that closeWeb and evaluateJavascript act on
 * later, and the finalizer clears that field and the notice listener.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.core_ktx.core.utils.NXPStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetArenaCsInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetArenaCsInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyWebShopResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.board.request.NXToyExistBatchNoticeRequest;
import kr.co.callalin.npaccount.board.result.NXExistBatchNoticeResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPForumDialog;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NPShopDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.toy.android.ui.board.NXPBatchNoticeDialog;
import kr.co.callalin.toy.android.ui.board.NXPOfferwallDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

/**
 * Stateful singleton: the two instance fields are shared by every caller, so opening a web page
 * from one place changes what closeWeb and evaluateJavascript reach from another.
 */
public class NXBoardManager {
    /**
     * Always returns the same instance, created on first call.
     */
    public static NXBoardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class only when getInstance first touches it, so the manager
     * is built once and lazily, without explicit locking.
     */
    private static class LazyHolder {
        private static final NXBoardManager INSTANCE = new NXBoardManager();
    }

    /**
     * Private so getInstance is the only way to obtain a manager.
     */
    private NXBoardManager() {
    }

    /**
     * First path segment appended by getBatchNoticeUri, before the optional notice code.
     */
    public static final String PATH_BATCH_NOTICE_VIEW = "batch-notice";
    public static final String PATH_BATCH_NOTICE_LIST = "list";

    /**
     * Target of closeNotice; while null, closeNotice does nothing. The finalizer resets it to
     * null.
     */
    private NPCloseListener noticeCloseListener;
    /**
     * Dialog most recently opened by showWeb. Each showWeb call replaces it, so closeWeb and
     * evaluateJavascript only ever affect the newest one.
     */
    private NXPWebDialog webDialog;

    /**
     * Serializes the extra parameters with Gson for the customer-center dialogs. A null or empty
     * map gives null, as does a Gson exception, which is printed. Example: {"category":"pay"}
     * becomes the string {"category":"pay"}.
     */
    private String getJsonString(Map<String, Object> params) {
        String strParams = null;

        if (params != null && 0 < params.size()) {
            try {
                strParams = new Gson().toJson(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ToyLog.d("strParams : " + strParams);

        return strParams;
    }

    /**
     * Picks the page the in-game customer-center dialog treats as finished. With server base B, a
     * logged-in user gets B/ingame/receptioncomplete.
     */
    private String getNCSCompletionUrl() {
        String strCompletionUrl;
        String ncsUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter);

        strCompletionUrl = String.format("%s/%s", ncsUrl, "ingame/receptioncomplete");
        // A session whose login type maps to LoginTypeNotLogined gets the mobile variant instead,
        // B/mobile/receptioncomplete.
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            strCompletionUrl = String.format("%s/%s", ncsUrl, "mobile/receptioncomplete");
        }
        return strCompletionUrl;
    }

    /**
     * The token is the Base64 of a JSON object, e.g. {"npacode":"unknown","uuid":U,"subid":U2}
     * when the session's NPA code is empty. Any exception while building or encoding makes this
     * return null, and callers then open nothing.
     */
    public static String getNcsUrl(@NonNull NXToySession session) {
        // Stays null unless the token below was built and encoded, which is how callers know to
        // open nothing.
        String url = null;
        String base64EncodeStr = null;
        final NXToyCommonPreferenceController commonPrefController = NXToyCommonPreferenceController.getInstance();
        try {
            JSONObject obj = new JSONObject();
            // An empty NPA code is sent as "unknown" so the token always carries a non-empty
            // npacode.
            obj.put("npacode", session.getNpaCode().isEmpty() ? "unknown" : session.getNpaCode())
                    .put("uuid", commonPrefController.getUUID())
                    .put("subid", commonPrefController.getUUID2());

            // The JSON text, not the object, is Base64-encoded and becomes the btoken query value.
            base64EncodeStr = NXPStringUtil.INSTANCE.base64EncodeStr(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.dd("Failed to base64Encoding. Exception : " + e.toString());
            base64EncodeStr = null;
        }

        // A null token means an exception above was caught, so no URL is built.
        if (base64EncodeStr != null) {
            String ncsUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter) + "/mobile/reception";
            // Example: base B, service id S and token T give
            // B/mobile/reception?toyserviceid=S&btoken=T&type=1.
            url = ncsUrl + "?toyserviceid=" + NXPApplicationConfigManager.getInstance().getServiceId() + "&btoken=" + base64EncodeStr + "&type=1";
        }

        return url;
    }

    /**
     * Base URL for the auth, faq, notice, probability, forum, offerwall and today pages built
     * below.
     */
    private String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * Builds a fresh map on each call, so a dialog that changes its headers cannot affect the next
     * page.
     */
    private Map<String, String> getToyHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        // Locale codes use an underscore while this header wants a hyphen, so "ko_KR" is sent as
        // "ko-KR".
        headers.put("x-toy-locale", NXToyLocaleManager.getInstance().getLocale().getLocaleCode().replace("_", "-"));
        headers.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());

        return headers;
    }

    /**
     * Common exit for customer-center screens. It forwards the dialog's result after forcing
     * requestTag to 0 and stamping the given screen name, and does nothing when no listener was
     * supplied.
     */
    private void invokeCloseResultOfNexonCustomerCenter(
            @Nullable final NPCloseListener closeListener, @NonNull NXToyCloseResult result, @NonNull final String screenName) {
        if (closeListener != null) {
            // requestTag is overwritten whatever the dialog set, so listeners always see 0 for
            // these screens.
            result.requestTag = 0;
            result.screenName = screenName;
            closeListener.onClose(result);
        }
    }

    /**
     * Dispatches on the url value from the region lookup. "toy_cs" opens the toy customer-center
     * dialog and "ncs" opens the in-game customer-center dialog. Any other value is taken as a
     * page address for the generic web dialog.
     */
    private void showCustomerCenterByRegion(Activity curActivity, String url, Map<String, Object> params, @Nullable final NPCloseListener closeListener) {
        if ("toy_cs".equals(url)) {
            ToyLog.dd("show toy_cs");
            showToyCustomerCenter(curActivity, params, closeListener);
            return;
        }

        if ("ncs".equals(url)) {
            ToyLog.dd("show ncs");
            showNexonCustomerCenter(curActivity, params, closeListener);
            return;
        }

        ToyLog.dd("show zendesk");
        showZendesk(curActivity, url, closeListener);
    }

    /**
     * Opens the customer center through the page server's auth entry, which redirects to /cc after
     * sign-in. npsn falls back to "0" when the session has no user id. The parameters travel as
     * their JSON string, which is null when the map is empty.
     */
    private void showToyCustomerCenter(Activity curActivity, Map<String, Object> params, @Nullable final NPCloseListener closeListener) {
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

        String url = String.format("%s/auth?client_id=%s&npsn=%s&np_token=%s&redirect_uri=/cc"
                , getPageServerUrl(), NXToyCommonPreferenceController.getInstance().getServiceClientId(), NXStringUtil.isNullOrEmpty(nxToySession.getUserId()) ? "0" : nxToySession.getUserId(), nxToySession.getNptoken());

        String strParams = getJsonString(params);

        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setHeaders(getToyHeaders());

        NPCSDialog npcsDialog = NPCSDialog.newInstance(curActivity, webInfo, strParams);
        // Keeps whatever screen name the dialog put on its result, unlike the other
        // customer-center paths, which stamp a fixed one.
        npcsDialog.setCloseListener((result) -> invokeCloseResultOfNexonCustomerCenter(closeListener, result, result.screenName));
        npcsDialog.showDialog(curActivity, "NPCSDialog");
    }

    /**
     * Shows the region's external help page in the generic web dialog, titled with the localized
     * customer-center string. Close results carry a fixed screen name.
     */
    private void showZendesk(Activity curActivity, String url, @Nullable final NPCloseListener closeListener) {
        String title = NXToyLocaleManager.getInstance(curActivity.getApplicationContext()).getString(R.string.npres_customer_center);

        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);

        showWeb(curActivity, webInfo, (result) -> invokeCloseResultOfNexonCustomerCenter(closeListener, result, "zendesk"));
    }

    /**
     * Hands the reception URL to whatever app handles ACTION_VIEW rather than showing an in-app
     * dialog. FLAG_ACTIVITY_NEW_TASK starts it in its own task. When getNcsUrl returns null,
     * nothing opens and nothing is reported.
     */
    public static void openNcsUrl(@NonNull Activity curActivity, @NonNull NXToySession session) {
        final String ncsUrl = getNcsUrl(session);
        if (ncsUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ncsUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            curActivity.startActivity(intent);
        }
    }

    /**
     * Reports a close with screen name "notice" and the result's default error fields to the
     * stored listener. It does not dismiss any dialog itself.
     */
    public void closeNotice() {
        if (noticeCloseListener != null) {
            NXToyCloseResult result = new NXToyCloseResult();
            result.screenName = "notice";
            noticeCloseListener.onClose(result);
        }
    }

    /**
     * Clearing the field after dismissing makes a second call a no-op instead of dismissing the
     * same dialog twice.
     */
    public void closeWeb() {
        if (webDialog != null) {
            webDialog.dismiss();
            webDialog = null;
        }
    }

    /**
     * Runs the script in the latest showWeb dialog only. It is silently dropped when no such
     * dialog is held.
     */
    public void evaluateJavascript(String javascript) {
        if (webDialog != null) {
            webDialog.evaluateJavascript(javascript);
        }
    }

    /**
     * Example: server base B, crmNoticeCode "C1", gid G, locale L and a null commId give
     * B/batch-notice/C1?gid=G&locale=L. A null or empty code omits that path segment, and commId
     * is added as a query parameter only when non-empty.
     */
    public Uri getBatchNoticeUri(@Nullable String crmNoticeCode, @Nullable String commId) {
        Uri.Builder builder = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice)).buildUpon();
        String gid = NXPApplicationConfigManager.getInstance().getServiceId();
        String locale = NXToyLocaleManager.getInstance().getLocale().getLocaleCode();

        builder.appendPath(PATH_BATCH_NOTICE_VIEW);
        if (!NXStringUtil.isNullOrEmpty(crmNoticeCode)) {
            builder.appendPath(crmNoticeCode);
        }
        builder.appendQueryParameter("gid", gid);
        builder.appendQueryParameter("locale", locale);
        if (!NXStringUtil.isNullOrEmpty(commId)) {
            builder.appendQueryParameter("commId", commId);
        }

        return builder.build();
    }

    /**
     * Checks for a batch notice before showing anything. The request goes through
     * NXPRequestPostmanCache under this class's simple name, with a sender lambda that posts it
     * through NXToyRequestPostman and completes the cache's listener with the result. The dialog
     * opens only when the server reports success and isExist is true. Every other outcome sends
     * the listener a close result instead.
     */
    public void showBatchNotice(@NonNull final Activity curActivity, @Nullable final NPCloseListener closeListener) {
        NXPRequestPostmanCache.postRequest(new NXToyExistBatchNoticeRequest(null), NXBoardManager.this.getClass().getSimpleName(), (nxToyRequest, listener) -> NXToyRequestPostman.getInstance().postRequest(nxToyRequest, (result) -> {
            listener.onComplete(result);
        }), (response) -> {
            // With no response at all, the empty-notice result is sent without a screen name,
            // unlike the cases below.
            if (response == null) {
                if (closeListener == null) {
                    return;
                }

                NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(curActivity.getApplicationContext());
                closeListener.onClose(new NXToyCloseResult(NXToyErrorCode.EMPTY_BATCH_NOTICE.getCode(), nxToyLocaleManager.getString(R.string.npres_empty_batch_notice)));
                return;
            }

            // The cast assumes the cache returns the result type of the exist request.
            final NXExistBatchNoticeResult existResult = (NXExistBatchNoticeResult) response;
            final NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(curActivity.getApplicationContext());

            NXToyCloseResult noBatchResult = null;
            // A server error is passed on with its own code, text and detail rather than being
            // turned into the empty-notice code.
            if (existResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                noBatchResult = new NXToyCloseResult(existResult.errorCode, existResult.errorText, existResult.errorDetail);
            } else {
                final NXExistBatchNoticeResult.ResultSet resultSet = existResult.result;
                // A successful reply with a missing result set counts the same as isExist false.
                if (resultSet == null || !resultSet.isExist) {
                    noBatchResult = new NXToyCloseResult(NXToyErrorCode.EMPTY_BATCH_NOTICE.getCode(), nxToyLocaleManager.getString(R.string.npres_empty_batch_notice));
                }
            }

            if (noBatchResult != null) {
                if (closeListener != null) {
                    // Both no-notice cases reach the listener tagged "batch_notice".
                    noBatchResult.screenName = "batch_notice";
                    closeListener.onClose(noBatchResult);
                }
                return;
            }

            NXPBatchNoticeDialog nxpBatchNoticeDialog = NXPBatchNoticeDialog.newInstance();
            nxpBatchNoticeDialog.setOnCloseListener(closeListener);
            nxpBatchNoticeDialog.showDialog(curActivity, "NXPBatchNoticeDialog");
        });
    }

    /**
     * Event pages show without a title bar and are flagged as event web, with no close listener.
     */
    public void showEventWeb(Activity curActivity, String url) {
        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        webInfo.setEventWeb(true);

        showWeb(curActivity, webInfo, null);
    }

    /**
     * FAQ page for the stored client id, shown without a title bar and with the toy headers. No
     * close result is reported.
     */
    public void showFAQ(final Activity curActivity) {
        String url = String.format("%s/faq?client_id=%s", getPageServerUrl(), NXToyCommonPreferenceController.getInstance().getServiceClientId());

        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        webInfo.setHeaders(getToyHeaders());

        showWeb(curActivity, webInfo, null);
    }

    /**
     * Builds an auth URL whose redirect_uri points into the forum, then opens a forum dialog that
     * also receives the ids. npsn is "0" when there is no user id.
     */
    public void showForum(final Activity curActivity, final int gameId, final int threadId, @Nullable final NPCloseListener closeListener) {
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

        String npsn = NXStringUtil.isNullOrEmpty(nxToySession.getUserId()) ? "0" : nxToySession.getUserId();

        StringBuilder url = new StringBuilder();

        url.append(getPageServerUrl());

        url.append("/auth?");
        url.append("client_id=").append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        url.append("&npsn=").append(npsn);
        url.append("&np_token=").append(nxToySession.getNptoken());

        url.append("&redirect_uri=").append("/forum");

        // -1 means "not given", and a thread id takes priority over a game id. threadId 7 gives
        // redirect_uri=/forum/thread/7. gameId 3 with threadId -1 gives /forum/3, and both -1 give
        // /forum.
        if (threadId != -1) {
            url.append("/").append("thread").append("/").append(threadId);
        } else if (gameId != -1) {
            url.append("/").append(gameId);
        }

        final NXPWebInfo webInfo = new NXPWebInfo(url.toString());
        webInfo.setTitleBar(false);
        webInfo.setHeaders(getToyHeaders());

        NPForumDialog forumDialog = NPForumDialog.newInstance(curActivity, webInfo, gameId, threadId);
        forumDialog.setCloseListener(closeListener);
        forumDialog.showDialog(curActivity, "NPForumDialog");
    }

    /**
     * Opens the game's forum page with no thread and no close listener.
     */
    public void showForum(final Activity curActivity, final int gameId) {
        showForum(curActivity, gameId, -1, null);
    }

    /**
     * Shows a caller-supplied help URL with an empty title and no close listener.
     */
    public void showHelpCenter(Activity curActivity, String url) {
        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle("");

        showWeb(curActivity, webInfo, null);
    }

    /**
     * Item probability page for the stored client id, shown without a title bar and with the toy
     * headers.
     */
    public void showItemProbability(Activity curActivity) {
        String url = String.format("%s/probability?client_id=%s", getPageServerUrl(), NXToyCommonPreferenceController.getInstance().getServiceClientId());

        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        webInfo.setHeaders(getToyHeaders());

        showWeb(curActivity, webInfo, null);
    }

    /**
     * Chooses how to reach the customer center: the external browser for users who are not logged
     * in, a server-side region lookup when that preference is on, and otherwise the toy
     * customer-center dialog.
     */
    public void showHelpCenter(final Activity curActivity, final Map<String, Object> params, @Nullable final NPCloseListener closeListener) {
        final NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(nxToySession.getType()) == NXToyLoginType.LoginTypeNotLogined) {
            // The listener is told of the close right away, since the external browser gives no
            // callback; the screen name is "ncs".
            openNcsUrl(curActivity, nxToySession);
            invokeCloseResultOfNexonCustomerCenter(closeListener, new NXToyCloseResult(), "ncs");
            return;
        }

        // The preference turns on the region lookup, whose reply names which customer center to
        // open.
        if (NXToyCommonPreferenceController.getInstance().getUseArenaCSByRegion()) {
            final NXPGetArenaCsInfoRequest request = new NXPGetArenaCsInfoRequest(params);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                final NXPGetArenaCsInfoResult arenaCsInfoResult = (NXPGetArenaCsInfoResult) result;
                // On failure the user sees the error text with its code, for example "Server error
                // (1234)". The listener gets the error only once that alert is dismissed, with an
                // empty screen name.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errMsg = result.errorText + " (" + result.errorCode + ")";
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(curActivity).setMessage(errMsg);
                    builder.setOnDismissListener(dialog -> invokeCloseResultOfNexonCustomerCenter(closeListener, new NXToyCloseResult(result.errorCode, result.errorText, result.errorDetail), ""));
                    builder.create().show();
                    return;
                }

                // Assumes a successful reply carries result.csInfo.url.
                showCustomerCenterByRegion(curActivity, arenaCsInfoResult.result.csInfo.url, params, closeListener);
            });

            return;
        }

        showToyCustomerCenter(curActivity, params, closeListener);
    }

    /**
     * Uses the localized customer-center string as the dialog title.
     */
    public void showNexonCustomerCenter(final Activity curActivity, final Map<String, Object> params, @Nullable final NPCloseListener closeListener) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(curActivity.getApplicationContext());
        final String empName = nxToyLocaleManager.getString(R.string.npres_customer_center);

        showNexonCustomerCenter(curActivity, params, empName, closeListener);
    }

    /**
     * Opens the ingame page of the customer-center server in its own dialog. The completion URL
     * depends on login state, and the extra parameters are passed as JSON.
     */
    public void showNexonCustomerCenter(final Activity curActivity, final Map<String, Object> params, @NonNull final String title, @Nullable final NPCloseListener closeListener) {
        String baseUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter);
        String completionUrl = getNCSCompletionUrl();
        String strParams = getJsonString(params);

        String url = String.format("%s/%s", baseUrl, "ingame");

        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setCompletionUrl(completionUrl);

        NPNCSDialog npncsDialog = NPNCSDialog.newInstance(curActivity, webInfo, strParams);
        npncsDialog.setCloseListener((result) -> invokeCloseResultOfNexonCustomerCenter(closeListener, result, result.screenName));
        npncsDialog.showDialog(curActivity, "NPNCSDialog");
    }

    /**
     * Notice page shown without a title bar. The caller's listener is wrapped so each close
     * reaches it as screen "notice" with the ShowNotice request tag.
     */
    public void showNotice(final Activity curActivity, @Nullable final NPCloseListener closeListener) {
        String url = String.format("%s/notice?client_id=%s", getPageServerUrl(), NXToyCommonPreferenceController.getInstance().getServiceClientId());

        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        webInfo.setHeaders(getToyHeaders());

        showWeb(curActivity, webInfo, new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                if (closeListener != null) {
                    result.screenName = "notice";
                    result.requestTag = NXToyRequestTag.ShowNotice.getValue();
                    closeListener.onClose(result);
                }
            }
        });
    }

    /**
     * The offerwall settings must already be stored as JSON in preferences; the error text names
     * EnterToy as the call that provides them. With nothing stored, the listener at once gets
     * OFFERWALL_INCORRECT_CALL, and no dialog opens.
     */
    public void showOfferwall(final Activity curActivity, final NPCloseListener listener) {
        String temp = NXToyCommonPreferenceController.getInstance().getOfferwall();
        if (NXStringUtil.isNull(temp)) {
            NXToyCloseResult result = new NXToyCloseResult();
            result.screenName = "offerwall";
            result.requestTag = NXToyRequestTag.ShowOfferwall.getValue();
            result.errorCode = NXToyErrorCode.OFFERWALL_INCORRECT_CALL.getCode();
            result.errorText = "Incorrect call. Please call EnterToy prior to calling Offerewall.";
            if (listener != null) listener.onClose(result);
            return;
        }

        // Parsed once here so the asynchronous callback below can read its id and title.
        final NXPToyOfferwall offerwallInfo = NXJsonUtil.fromObject(temp, NXPToyOfferwall.class);

        final NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

        String npsn = NXStringUtil.isNullOrEmpty(nxToySession.getUserId()) ? "0" : nxToySession.getUserId();

        StringBuilder url = new StringBuilder();

        url.append(getPageServerUrl());

        url.append("/auth?");
        url.append("client_id=").append(nxToyCommonPreferenceController.getServiceClientId());
        url.append("&npsn=").append(npsn);
        url.append("&np_token=").append(nxToySession.getNptoken());
        url.append("&redirect_uri=");

        // The page is built only after the advertising-id lookup returns. The callback runs on
        // failure too, with the error just logged, so the offerwall still opens.
        NXAdsUtil.getAdvertisingId(curActivity.getApplicationContext(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.e("showOfferwall api, an exception occurred during the call to getAdvertisingId, errorMessage : " + result.errorText);
                }

                StringBuilder param = new StringBuilder();
                NXToyAdIdResult adIdResult = (NXToyAdIdResult) result;
                // When limit-ad-tracking is on, the ad id sent is "0" instead of the stored
                // advertising id.
                param.append("/offerwall?")
                        .append("offerwall_id=").append(offerwallInfo.id)
                        .append("&adid=").append(adIdResult.result.isLimitAdTrackingEnabled ? "0" : nxToyCommonPreferenceController.getAdvertisingId())
                        .append("&language=").append(nxToyCommonPreferenceController.getLocale())
                        .append("&country=").append(nxToyCommonPreferenceController.getCountry())
                        .append("&uuid=").append(nxToyCommonPreferenceController.getUUID())
                        .append("&uuid2=").append(nxToyCommonPreferenceController.getUUID2());

                // The whole path and query are encoded into one redirect_uri value. Unencoded, its
                // '&' and '=' would split into the outer auth URL's own parameters, so language,
                // uuid and the rest would be lost from the redirect.
                url.append(Uri.encode(param.toString()));

                final NXPWebInfo webInfo = new NXPWebInfo(url.toString());
                webInfo.setHeaders(getToyHeaders());

                NXPOfferwallDialog offerwallDialog = NXPOfferwallDialog.newInstance(curActivity, webInfo, offerwallInfo.title);
                offerwallDialog.setCloseListener(listener);
                offerwallDialog.showDialog(curActivity, "NXPOfferwallDialog");
            }
        });
    }

    /**
     * Opens a survey dialog for a caller-built NXPWebInfo and passes the listener through
     * unchanged.
     */
    public void showSurvey(final Activity curActivity, NXPWebInfo webInfo, NPCloseListener listener) {
        NXPSurveyDialog nxpSurveyDialog = NXPSurveyDialog.newInstance(curActivity, webInfo);
        nxpSurveyDialog.setCloseListener(listener);
        nxpSurveyDialog.showDialog(curActivity, "NXPSurveyNPDialog");
    }

    /**
     * Daily page for one group code, which the user can suppress for the rest of the day when
     * useDontShowToday is set.
     */
    public void showToday(final Activity curActivity, int groupCode, boolean useDontShowToday, final NPTodayListener listener) {
        // The suppression date is stored per group code, so dismissing one group does not hide the
        // others.
        String saveDate = NXToyCommonPreferenceController.getInstance().getNotShowDateForShowToday(String.valueOf(groupCode));
        String curDate = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");

        // Both strings use the yyyyMMdd form, so a match means suppression was chosen earlier
        // today. When useDontShowToday is false the stored date is ignored.
        if (useDontShowToday && curDate.equalsIgnoreCase(saveDate)) {
            ToyLog.d("Today is not used for a day. useDontShowToday : " + useDontShowToday + ", saveDate/currentDate" + saveDate + "/" + curDate);

            if (listener != null) {
                NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(curActivity.getApplicationContext());

                NXToyCloseResult result = new NXToyCloseResult();
                result.errorText = nxToyLocaleManager.getString(R.string.npres_not_used_showtoday_message);
                result.errorCode = NXToyErrorCode.NOT_USED_SHOWTODAY.getCode();
                result.requestTag = NXToyRequestTag.ShowToday.getValue();
                result.screenName = "today";
                listener.onClose(result);
            }
            return;
        }

        // A null client id is sent as an empty string rather than the text "null".
        String clientId = NXToyCommonPreferenceController.getInstance().getServiceClientId() == null ? "" : NXToyCommonPreferenceController.getInstance().getServiceClientId();
        // %d puts the group code into the query unpadded; with client C and group 5 the URL ends
        // /today?client_id=C&groupCode=5.
        String url = String.format(getPageServerUrl() + "/today?client_id=%s&groupCode=%d", clientId, groupCode);

        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setHeaders(getToyHeaders());

        // The dialog gets the group code and the flag, presumably so it can record the suppression
        // date.
        NPShowTodayDialog showTodayDialog = NPShowTodayDialog.newInstance(curActivity, webInfo, groupCode, useDontShowToday);

        showTodayDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                if (listener != null) {
                    listener.onClose(result);
                }
            }
        });

        // Link clicks inside the page come back as a meta string and go to the listener's onClick,
        // separate from closing.
        showTodayDialog.setTodayMetaCallbackListener(new NPShowTodayDialog.TodayMetaCallbackListener() {
            @Override
            public void onClick(String meta) {
                if (listener != null) {
                    listener.onClick(meta);
                }
            }
        });

        showTodayDialog.showDialog(curActivity, "NPShowTodayDialog");
    }

    /**
     * Old entry point taking title, URL and POST data directly. It opens with no close listener.
     */
    @Deprecated
    public void showWeb(final Activity curActivity, final String title, final String url, final String postData) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setPostData(postData);

        showWeb(curActivity, webInfo, null);
    }

    /**
     * Defaults to the current layout rather than the legacy one.
     */
    public void showWeb(@NonNull final Activity curActivity, @NonNull final NXPWebInfo webInfo, @Nullable NPCloseListener closeListener) {
        showWeb(curActivity, webInfo, false, closeListener);
    }

    /**
     * isLegacyUi picks the legacy full-page layout when the page has no title bar.
     */
    public void showWeb(@NonNull final Activity curActivity, @NonNull final NXPWebInfo webInfo, boolean isLegacyUi, @Nullable NPCloseListener closeListener) {
        // Every page opened through here carries x-toy-locale in hyphen form, built from the
        // locale manager tied to the activity's application context.
        String tempHeaderLocale = NXToyLocaleManager.getInstance(curActivity.getApplicationContext()).getLocale().getLocaleCode().replace("_", "-");
        webInfo.setHeader("x-toy-locale", tempHeaderLocale);

        // Only this newest dialog is kept in webDialog, which closeWeb and evaluateJavascript act
        // on.
        webDialog = NXPWebDialog.newInstance(curActivity, webInfo, isLegacyUi);
        webDialog.setCloseListener(closeListener);
        webDialog.showDialog(curActivity, "NXPWebDialog");
    }

    /**
     * Opens the web shop for one shop id, with the store fixed as market=GOOGLE in the query.
     * Locale, country, user id and service id go as plain headers rather than the toy headers.
     */
    public void showWebShop(final Activity curActivity, int shopId, final NPListener listener) {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(curActivity.getApplicationContext());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("locale", nxToyLocaleManager.getLocale().getLocaleCode());
        headers.put("country", nxToyLocaleManager.getCountry().getCountryCode());
        headers.put("npsn", NXToySessionManager.getInstance().getSession().getUserId());
        headers.put("svcId", NXPApplicationConfigManager.getInstance().getServiceId());

        String createUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.WebShop) + "?" + "shopId=" + shopId + "&market=GOOGLE";

        final NXPWebInfo webInfo = new NXPWebInfo(createUrl);
        webInfo.setHeaders(headers);

        NPShopDialog npShopDialog = NPShopDialog.newInstance(curActivity, webInfo);
        // Purchase results arrive through the result listener, and closing is reported on that
        // same NPListener.
        npShopDialog.setResultListener(listener);
        npShopDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                if (listener != null) {
                    // A close turns into an NXToyWebShopResult that copies errorCode and
                    // requestTag and has a null result, so callers can tell a plain close from a
                    // purchase.
                    NXToyWebShopResult shopResult = new NXToyWebShopResult();
                    shopResult.errorCode = result.errorCode;
                    shopResult.requestTag = result.requestTag;
                    shopResult.result = null;
                    listener.onResult(shopResult);
                }
            }
        });
        npShopDialog.showDialog(curActivity, "NPShopDialog");
    }

    public static final String BOARD_NOTICE = "1";
    public static final String BOARD_FAQ = "2";
    public static final String BOARD_HELPCENTER = "3";
    public static final String BOARD_FORUM = "4";
    /**
     * When run, clears the shared instance's notice listener and web-dialog reference. It does not
     * dismiss a dialog that is still showing.
     */
    private static NXPFinalizer finalizer = () -> {
        final NXBoardManager instance = LazyHolder.INSTANCE;
        instance.noticeCloseListener = null;
        instance.webDialog = null;
    };
}
