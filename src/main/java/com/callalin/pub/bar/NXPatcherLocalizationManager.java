/*
 * Resolves user-facing SDK messages by key. It prefers strings cached in the "nxpub_sdk_config"
 * preferences and otherwise reads the app's bundled string resources in the configured language.
 * loadLocalizedString fills that cache from a JSON object that maps each message key to
 * per-language strings. It writes one value per key through saveLocalizedString, with an English
 * fallback, or wipes the cache when the JSON turns the feature off. getLocalizedString then reads
 * whatever the cache holds, so loaded values win over bundled resources until they are removed.
 * The key constants serve as preference keys, JSON keys and R.string field names.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPatcherLocalizationManager {

    // Localization Keys
    static final String LocalizationKeyCheckBuildTitle              = "check_build_title";
    static final String LocalizationKeyCheckBuildMessage            = "check_build_message";
    static final String LocalizationKeyCheckBuildOk                 = "check_build_ok";
    static final String LocalizationKeyCheckBuildCancel             = "check_build_cancel";
    /**
     * The four download_* keys are not written by loadLocalizedString, so getLocalizedString
     * serves them from bundled resources unless these preferences already hold them.
     */
    static final String LocalizationKeyDownloadProgressMessage      = "download_progress_message";
    static final String LocalizationKeyDownloadPausedMessage        = "download_paused_message";
    static final String LocalizationKeyDownloadContinueMessage      = "download_continue_message";
    static final String LocalizationKeyDownloadCompletedMessage     = "download_completed_message";
    static final String LocalizationKeyErrorConnection              = "error_connection";
    static final String LocalizationKeyErrorServerFailed            = "error_server_failed";
    static final String LocalizationKeyErrorHttpUrlConnectionError  = "error_http_url_connection_error";
    static final String LocalizationKeyErrorUserCancelled           = "error_user_cancelled";
    static final String LocalizationKeyErrorUnexpectedNetworkResponse = "error_unexpected_network_response";
    static final String LocalizationKeyErrorNotEnoughSpace          = "error_not_enough_space";
    static final String LocalizationKeyErrorUnregisteredBuildVersion  = "error_unregistered_build_version";
    static final String LocalizationKeyErrorAlreadyUpdated          = "error_already_updated";
    static final String LocalizationKeyErrorNoSuchFileOrDirectory   = "error_no_such_file_or_directory";
    static final String LocalizationKeyErrorDownloadFail            = "error_download_fail";
    static final String LocalizationKeyErrorDownloaderBusy          = "error_downloader_busy";
    static final String LocalizationKeyErrorWrongGroupName          = "error_wrong_group_name";
    static final String LocalizationKeyErrorInappropriateBuildStatus = "error_inappropriate_build_status";
    static final String LocalizationKeyErrorUnregisteredPatchVersion = "error_unregistered_patch_version";
    static final String LocalizationKeyErrorUsableSpaceZero          = "error_usable_space_zero";
    static final String LocalizationKeyErrorLargeToDownload          = "error_large_to_download";
    static final String LocalizationKeyErrorSdkInitFirst            = "error_sdk_init_first";
    static final String LocalizationKeyErrorInappropriatePatchStatus = "error_inappropriate_patch_status";
    static final String LocalizationKeyErrorNeedPatchRecovery       = "error_need_patch_recovery";
    static final String LocalizationKeyErrorCreatePatchDataFailed   = "error_create_patch_data_failed";
    static final String LocalizationKeyErrorWrongFormat             = "error_wrong_format";
    static final String LocalizationKeyErrorUnregisteredPatchResource = "error_unregistered_patch_resource";
    static final String LocalizationKeyErrorUnsupportedMarket       = "error_unsupported_market";
    static final String LocalizationKeyErrorWrongConfigSetting      = "error_wrong_config_setting";

    static final String LocalizationKeyErrorInsufficientSystemResources       = "error_insufficient_system_resources";
    static final String LocalizationKeyErrorBackgroundUpdateDisabled = "error_background_update_disabled";
    /**
     * Not written by loadLocalizedString either, so like the download_* keys it resolves from
     * bundled resources.
     */
    static final String LocalizationKeyErrorServiceTimeout        = "error_foreground_service_timeout";
    static final String LocalizationKeyErrorInappropriateSdkInit     = "error_inappropriate_sdk_init";

    /**
     * Returns a cached preference value if the key is present, else the R.string resource named
     * key, read under a temporary locale; defaultString is returned when context is null or the
     * found value is empty.
     */
    public static String getLocalizedString(Context context, String key, String defaultString) {
        if (context == null)
            return defaultString;

        String value;
        // Same preference file that loadLocalizedString writes; whether the key is present, not
        // its value, decides which source is used.
        SharedPreferences localizationPref = NXSystemInfo.getPreferences(context, "nxpub_sdk_config");
        // Not cached in preferences: read the bundled string resource in the configured language
        if (!localizationPref.contains(key)) {

            String lang;
            // An explicitly configured language wins over the device language; only the configured
            // value is lower-cased, which is why country codes are upper-cased again below.
            if(NXPatcher.isNullOrEmpty(NXPatcher.getConfig().getLanguage())) {
                lang = NXSystemInfo.getLanguageCode();
            } else {
                lang = NXPatcher.getConfig().getLanguage().toLowerCase();
            }

            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = configuration.locale;
            String language = "";
            String country = "";
            try {
                // Example: configured "ZH_TW" becomes "zh_tw", which splits into language "zh" and
                // country "TW"; plain "zh" keeps an empty country.
                if (lang.startsWith("zh")) {        // e.g. "zh_CN", "zh_HK", "zh_TW"
                    if (lang.contains("_")) {
                        String[] localeSplit = lang.split("_");
                        language = localeSplit[0];
                        country = localeSplit[1].toUpperCase();
                    } else {
                        language = lang;
                    }
                } else if (lang.equals("pt")) {     // Only Brazilian Portuguese (pt-BR) is supported
                    language = lang;
                    country = "BR";
                } else {
                    language = lang;
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                language = "en";
            }
            // Temporarily switch the resource locale to read the string, then restore it
            configuration.locale = new Locale(language, country);
            resources.updateConfiguration(configuration, null);
            // getResourceId maps the key to an R.string field by reflection; the read sits between
            // the two updateConfiguration calls so it resolves against the switched locale, and
            // the restore puts the shared Resources back.
            value = resources.getString(getResourceId(key));
            configuration.locale = currentLocale;
            resources.updateConfiguration(configuration, null);
        } else {
            value = localizationPref.getString(key, defaultString);
        }
        return (value == null || value.length() > 0) ? value : defaultString;   // If Localized String is empty, return default string
    }

    /**
     * Reads the static int field of R.string whose name equals resourceName, e.g.
     * "error_download_fail"; for a static field the argument to getInt is ignored. When no such
     * field exists it prints the stack trace and returns 0.
     */
    private static int getResourceId(String resourceName) {
        int resourceId = 0;
        Field field;
        try {
            field = R.string.class.getDeclaredField(resourceName);
            resourceId= field.getInt(field);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return resourceId;
    }

    /**
     * True only when messageKey maps to a JSON object holding a non-empty string under language,
     * e.g. {"error_connection": {"en": "No network"}} with "en". A key whose value is not a JSON
     * object makes getJSONObject throw, and the result is false.
     */
    private static boolean isAvailableJSONObject(JSONObject messageResource, String messageKey, String language) {
        try {
            return /*local language 확인*/(messageResource.has(messageKey) && messageResource.getJSONObject(messageKey).has(language)
                    /* localized message 길이 확인*/&& (!messageResource.getJSONObject(messageKey).getString(language).isEmpty()));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes every listed message key for language into the preference cache as one batch,
     * committed by the single apply at the end. It returns without changes when messageResource is
     * null or language is empty.
     */
    public static void loadLocalizedString(Context context, JSONObject messageResource, String language) {
        if (messageResource == null || language.length() <= 0)
            return;
        try {
            SharedPreferences.Editor editor = NXSystemInfo.getPreferences(context, "nxpub_sdk_config").edit();
            // enable_sdk_config set to false: clear cached strings so the SDK's default strings are used
            if (messageResource.has("enable_sdk_config") && !messageResource.getBoolean("enable_sdk_config")) {
                editor.clear();
                editor.apply();
                return;
            }

            // Each call only stages a put or remove on the shared editor; all staged changes reach
            // storage together at editor.apply().
            saveLocalizedString(editor, messageResource, LocalizationKeyCheckBuildTitle, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyCheckBuildMessage, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyCheckBuildOk, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyCheckBuildCancel, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorConnection, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorServerFailed, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorHttpUrlConnectionError, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUserCancelled, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUnexpectedNetworkResponse, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorNotEnoughSpace, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUnregisteredBuildVersion, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorAlreadyUpdated, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorNoSuchFileOrDirectory, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorDownloadFail, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorDownloaderBusy, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorWrongGroupName, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorInappropriateBuildStatus, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUnregisteredPatchVersion, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUsableSpaceZero, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorLargeToDownload, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorSdkInitFirst, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorInappropriatePatchStatus, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorNeedPatchRecovery, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorCreatePatchDataFailed, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorWrongFormat, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUnregisteredPatchResource, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorUnsupportedMarket, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorWrongConfigSetting, language);

            saveLocalizedString(editor, messageResource, LocalizationKeyErrorBackgroundUpdateDisabled, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorInsufficientSystemResources, language);
            saveLocalizedString(editor, messageResource, LocalizationKeyErrorInappropriateSdkInit, language);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so later getLocalizedString calls see the new values immediately.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the string for localizedLanguage, then English, else removes the key so
     * getLocalizedString falls back to bundled resources. Example: language "ko" with {"en":
     * "Retry"} stores "Retry"; with neither "ko" nor "en" present the cached value is dropped.
     * Changes are only staged, so the caller must apply the editor.
     */
    public static void saveLocalizedString(SharedPreferences.Editor editor, JSONObject messageResource, String messageKey, String localizedLanguage) {
        try {
            if (isAvailableJSONObject(messageResource, messageKey, localizedLanguage)) {
                editor.putString(messageKey, messageResource.getJSONObject(messageKey).getString(localizedLanguage));
            } else if (isAvailableJSONObject(messageResource, messageKey, "en")) {
                editor.putString(messageKey, messageResource.getJSONObject(messageKey).getString("en"));
            } else {
                // If nothing is available, just remove saved value.
                editor.remove(messageKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
