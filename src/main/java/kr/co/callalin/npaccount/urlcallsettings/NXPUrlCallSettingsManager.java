/*
 * Fetches URL call settings for a list of placement IDs from the server, keeps them in a
 * process-wide map keyed by placement ID, and later opens a cached setting's URL in one of three
 * ways. getPLCCInfo checks the session and the IDs, drops any cached entries for those IDs, posts
 * the request and caches the returned settings on success. showPLCC only reads that map, so it
 * reports empty data for any placement not loaded by an earlier successful getPLCCInfo. From the
 * setting's type string, showPLCC picks an in-app web view, an external browser or a custom tab,
 * and every failure reaches the listener as an error code with a localized message.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.toy.listener.NPListener;

@ExcludeFromDocs
public class NXPUrlCallSettingsManager {

    /**
     * Maps each placement ID to its last fetched setting; stays null until the first successful
     * non-empty fetch, and a later setting with the same placement ID replaces the earlier one.
     */
    private HashMap<String, NXPUrlCallSettings> cachedUrlCallSettings;

    /**
     * Holder idiom: the JVM initializes this nested class, and with it the single manager, on the
     * first getInstance call.
     */
    private static class LazyHolder {
        private static final NXPUrlCallSettingsManager instance = new NXPUrlCallSettingsManager();
    }

    public static NXPUrlCallSettingsManager getInstance() {
        return NXPUrlCallSettingsManager.LazyHolder.instance;
    }

    /**
     * Retrieve PLCC Info.
     *
     * @param activity Activity to retrieve string information from resources.
     * @param placementIDs A list of Placement ID.
     * @param listener   Listener for the PLCC information request callback.
     */
    public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIDs, @NonNull NXPGetUrlCallSettingsListener listener) {

        // Both public entry points start with this check, so without a valid login type nothing is
        // requested or shown and the listener gets TOYSERVER_AUTH_NOT_VALID.
        int loginType = NXToySessionManager.getInstance().getSession().getType();

        if(!NXToyLoginType.isValidLoginType(loginType)) {
            listener.onResult(new NXPGetUrlCallSettingsResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_get_userinfo_fail)));
            return;
        }

        // An empty list, or a list holding any null or blank ID, ends with INVALID_PARAMETER
        // before the cache is touched or a request is sent.
        if (placementIDs.isEmpty()) {
            listener.onResult(new NXPGetUrlCallSettingsResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter)));
            return;
        }

        for(String placementID : placementIDs) {
            if (NXStringUtil.isNullOrBlank(placementID)) {
                listener.onResult(new NXPGetUrlCallSettingsResult(
                        NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                        NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter)));
                return;
            }
        }

        // Entries are removed before the request, so if the request fails or returns nothing,
        // those placements stay uncached and showPLCC answers EMPTY_DATA rather than opening an
        // older setting.
        clearUrlCallSettingsWithPlacementIDs(placementIDs);

        // The ID list's string form is passed as the second argument; it follows list order, so
        // the same IDs in another order give a different string.
        NXPRequestPostmanCache.postRequest(
                new NXPGetUrlCallSettingsRequest(placementIDs),
                placementIDs.toString(),
                (toyContext, NXToyResultListener) -> NXToyRequestPostman.getInstance().postRequest(toyContext, NXToyResultListener::onComplete),
                result -> {

                    NXPGetUrlCallSettingsResult getUrlCallSettingsResult = (NXPGetUrlCallSettingsResult)result;

                    // A non-success result from the server reaches the listener unchanged, and the
                    // cache is left as it is.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(getUrlCallSettingsResult);
                        return;
                    }

                    // A success with no settings is turned into EMPTY_DATA, so callers see success
                    // only when at least one setting came back and was cached.
                    if (getUrlCallSettingsResult.result.urlCallSettings.size() == 0) {
                        listener.onResult(new NXPGetUrlCallSettingsResult(
                                NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                                NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_empty_data)));
                        return;
                    }

                    cacheUrlCallSettings(getUrlCallSettingsResult.result.urlCallSettings);
                    listener.onResult(getUrlCallSettingsResult);

                }
        );
    }

    /**
     * Creates the map lazily; settings are keyed by their own placementId, so a returned setting
     * whose ID was not in the request is cached too.
     */
    private void cacheUrlCallSettings(List<NXPUrlCallSettings> urlCallSettings) {
        if (cachedUrlCallSettings == null) {
            cachedUrlCallSettings = new HashMap<>();
        }

        for (NXPUrlCallSettings urlCallSetting : urlCallSettings) {
            cachedUrlCallSettings.put(urlCallSetting.placementId, urlCallSetting);
        }
    }

    /**
     * Does nothing before any fetch has created the map; IDs that are not present are ignored by
     * HashMap.remove.
     */
    private void clearUrlCallSettingsWithPlacementIDs(List<String> placementIDs) {
        if (cachedUrlCallSettings == null) {
            return;
        }

        for (String placementID : placementIDs) {
            cachedUrlCallSettings.remove(placementID);
        }
    }

    /**
     * Lets showPLCC report to a nullable listener without a null check at each exit.
     */
    private void dispatchResult(@Nullable NPListener listener, @NonNull NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * For example, after getPLCCInfo with ["a"] succeeds, showPLCC(activity, "a", l) opens the URL
     * for "a", while showPLCC(activity, "b", l) reaches the missing-entry branch below and l gets
     * EMPTY_DATA.
     */
    public void showPLCC(@NonNull Activity activity, @NonNull String placementID, @Nullable NPListener listener) {
        int loginType = NXToySessionManager.getInstance().getSession().getType();

        if(!NXToyLoginType.isValidLoginType(loginType)) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_get_userinfo_fail)));
            return;
        }

        if (NXStringUtil.isNullOrBlank(placementID)) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter)));
            return;
        }

        // With no successful fetch yet there is no map, which is reported the same way as a
        // missing placement.
        if (cachedUrlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_empty_data)));
            return;
        }

        NXPUrlCallSettings urlCallSetting = cachedUrlCallSettings.get(placementID);
        if (urlCallSetting == null) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_empty_data)));
            return;
        }

        // A cached setting still needs a non-empty URL; checking it here means no branch below
        // parses or loads an empty address.
        if (NXStringUtil.isNullOrEmpty(urlCallSetting.url)) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_common_invalid_parameter)));
            return;
        }

        // A type string that names no constant, or a null one, is treated as UNKNOWN and
        // reaches the invalid-link-type branch.
        NXPUrlCallSettingsType linkType;
        try {
            linkType = NXPUrlCallSettingsType.valueOf(urlCallSetting.type);
        } catch (IllegalArgumentException | NullPointerException e) {
            linkType = NXPUrlCallSettingsType.UNKNOWN;
        }
        switch (linkType) {
            case TYPE_WEB_VIEW:
                NXPWebInfo NXPWebInfo = new NXPWebInfo(urlCallSetting.url);
                // Whatever the board callback delivers is discarded; the listener gets a default
                // NXToyResult once that callback runs.
                NXBoardManager.getInstance().showWeb(activity, NXPWebInfo, result -> dispatchResult(listener, new NXToyResult()));
                break;
            case TYPE_BROWSER:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlCallSetting.url));
                // The flag lets the viewer start in its own task; it is set before the query, so
                // the intent checked below is the same one that is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Asks the package manager which activities can handle this view intent; an empty
                // list means nothing on the device can open the URL, so the user sees a dialog
                // with the same message the listener receives as BROWSER_NOT_FOUND.
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER);
                if (list.isEmpty()) {
                    NUILocaleManager.Companion companion = NUILocaleManager.Companion;
                    String errorMessage = companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_browser_not_found);
                    NUIAlertDialog nuiAlertDialog = new NUIAlertDialog(activity);

                    nuiAlertDialog.setMessage(errorMessage);
                    nuiAlertDialog.setPositiveButton(companion.getString(activity.getApplicationContext(), R.string.confirm), null);
                    nuiAlertDialog.create();
                    nuiAlertDialog.show();

                    dispatchResult(listener, new NXToyResult(
                            NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(),
                            errorMessage
                    ));
                    return;
                }

                // A throw from startActivity is only logged at debug level, and the flow goes on
                // to the default result below.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("NXPUrlCallSettingsManager class, startActivity exception:" + e.getMessage());
                }

                if (listener != null) {
                    listener.onResult(new NXToyResult());
                }
                break;
            // This type goes through showCustomTab, so what the listener receives depends on the
            // custom-tab callback, not on a result built here.
            case TYPE_BYPASS_AUTH_WEB_VIEW:
                showCustomTab(activity, urlCallSetting.url, listener);
                break;
            case UNKNOWN:
                dispatchResult(listener, new NXToyResult(
                        NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(),
                        NUILocaleManager.Companion.getString(activity.getApplicationContext(), R.string.npres_url_call_settings_invalid_link_type)));
                break;
        }
    }

    /**
     * Turns each error reported by the custom-tab helper into an NXToyResult carrying its code,
     * text and detail; the lambda returns Unit.INSTANCE because the helper takes a Kotlin function
     * type.
     */
    public void showCustomTab(@NonNull Activity activity, @NonNull String url, @Nullable NPListener listener) {
        NUICustomTabs.INSTANCE.showCustomTab(activity, url, error -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail()));
            }
            return Unit.INSTANCE;
        });
    }

}
