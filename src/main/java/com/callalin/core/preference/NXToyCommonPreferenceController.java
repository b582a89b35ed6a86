package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's common preferences: device and app identity (uuid, user agent, locale, country, operator), the
 * service configuration that enterToy returns, and small per-user flags. Backed by the private
 * SharedPreferences file {@link #PREFERENCE_NAME}; {@link #getPreference()} is null until the host's
 * Application has started.
 */
public class NXToyCommonPreferenceController {

    public static final String PREFERENCE_NAME = "NXToyCommonPreference";

    private static final String KEY_UUID = "uuid";
    private static final String KEY_UUID2 = "uuid2";
    private static final String KEY_USER_AGENT = "userAgent";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_INITIAL_COUNTRY = "initialCountry";
    private static final String KEY_INIT_COUNTRY_FLAG = "initCountryFlag";
    private static final String KEY_ADVERTISING_ID = "advertisingId";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_TERMS_API_VER = "termsApiVer";
    private static final String KEY_POLICY_API_VER = "policyApiVer";
    private static final String KEY_CACHED_RESPONSE_PREFIX = "cachedResponse_";
    private static final String KEY_SERVICE_CLIENT_ID = "serviceClientId";
    private static final String KEY_SERVICE_TITLE = "serviceTitle";
    private static final String KEY_LOGIN_UI_TYPE = "loginUIType";
    private static final String KEY_USE_MEMBERSHIPS = "useMemberships";
    private static final String KEY_USE_TPA = "useTPA";
    private static final String KEY_USE_GB_NPSN = "useGbNpsn";
    private static final String KEY_USE_GB_KRPC = "useGbKrpc";
    private static final String KEY_USE_GB_ARENA = "useGbArena";
    private static final String KEY_USE_GB_JPPC = "useGbJppc";
    private static final String KEY_USE_GAMANIA = "useGamania";
    private static final String KEY_USE_BAN_DIALOG = "useBanDialog";
    private static final String KEY_USE_ARENA_CS_BY_REGION = "useArenaCSByRegion";
    private static final String KEY_USE_PLAY_NOW = "usePlayNow";
    private static final String KEY_NK_MEMBER_ACCESS_CODE = "nkMemberAccessCode";
    private static final String KEY_NXK_ATL = "nxkATL";
    private static final String KEY_EVE_DOMAIN = "eveDomain";
    private static final String KEY_EVE_GAPI = "eveGApi";
    private static final String KEY_USER_ARENA_REGION = "userArenaRegion";
    private static final String KEY_ENDING_BANNER = "endingBanner";
    private static final String KEY_OFFERWALL = "offerwall";
    private static final String KEY_KAKAO_OPTIONS = "kakaoOptions";
    private static final String KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES = "pushRegistrationConditionalValues";
    private static final String KEY_USER_INTERFACE_STYLE = "userInterfaceStyle";
    private static final String KEY_USER_INTERFACE_STYLE_CHANGED_BY_API = "userInterfaceStyleChangedByAPI";
    private static final String KEY_REQUESTED_PERMISSIONS = "requestedPermissions";
    private static final String KEY_PHONE_NUMBER_FLAG_PREFIX = "phoneNumberFlag_";
    private static final String KEY_IS_INITIALIZED_HAS_PHONE_NUMBER_FLAG = "isInitializedHasPhoneNumberFlag";
    private static final String KEY_CACHE_ENTER_TOY_RESULT = "cacheEnterToyResult";
    private static final String KEY_EXACT_ALARM_CHECKED = "exactAlarmChecked";
    private static final String KEY_LAST_LOGIN_TYPE = "lastLoginType";
    private static final String KEY_NOT_SHOW_DATE_FOR_BANNER_PREFIX = "notShowDateForBanner_";
    private static final String KEY_NOT_SHOW_EXPIRE_TIME_FOR_BANNER_PREFIX = "notShowExpireTimeForBanner_";
    private static final String KEY_NOT_SHOW_DATE_FOR_SHOW_TODAY_PREFIX = "notShowDateForShowToday_";
    private static final String KEY_PURCHASE_HISTORIES_PREFIX = "purchaseHistories_";

    private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();

    private NXToyCommonPreferenceController() {
    }

    public static NXToyCommonPreferenceController getInstance() {
        return instance;
    }

    @Nullable
    private Context getContext() {
        return NXPApplicationManager.getInstance().getApplicationContext();
    }

    @Nullable
    public SharedPreferences getPreference() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String defaultValue) {
        SharedPreferences preference = getPreference();
        return preference == null ? defaultValue : preference.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        SharedPreferences preference = getPreference();
        if (preference != null) {
            preference.edit().putString(key, value).apply();
        }
    }

    private int getInt(String key, int defaultValue) {
        SharedPreferences preference = getPreference();
        return preference == null ? defaultValue : preference.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        SharedPreferences preference = getPreference();
        if (preference != null) {
            preference.edit().putInt(key, value).apply();
        }
    }

    private long getLong(String key, long defaultValue) {
        SharedPreferences preference = getPreference();
        return preference == null ? defaultValue : preference.getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        SharedPreferences preference = getPreference();
        if (preference != null) {
            preference.edit().putLong(key, value).apply();
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preference = getPreference();
        return preference == null ? defaultValue : preference.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences preference = getPreference();
        if (preference != null) {
            preference.edit().putBoolean(key, value).apply();
        }
    }

    private void remove(String key) {
        SharedPreferences preference = getPreference();
        if (preference != null) {
            preference.edit().remove(key).apply();
        }
    }

    /**
     * A stored id, made (random UUID) and stored the first time it is asked for.
     */
    private String getOrCreateId(String key) {
        String id = getString(key, "");
        if (id.isEmpty() && getPreference() != null) {
            id = UUID.randomUUID().toString();
            putString(key, id);
        }
        return id;
    }

    // region device and app identity
    public String getUUID() {
        return getOrCreateId(KEY_UUID);
    }

    /** Forgets the stored id (a guest's sign-in id): the next one asked for is a new one. */
    public void removeUUID() {
        remove(KEY_UUID);
    }

    public String getUUID2() {
        return getOrCreateId(KEY_UUID2);
    }

    public String getUserAgent() {
        return getString(KEY_USER_AGENT, "");
    }

    public void setUserAgent(String userAgent) {
        putString(KEY_USER_AGENT, userAgent);
    }

    public String getAdvertisingId() {
        return getString(KEY_ADVERTISING_ID, "");
    }

    public void setAdvertisingId(String advertisingId) {
        putString(KEY_ADVERTISING_ID, advertisingId);
    }

    public String getOs() {
        return "A";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAppId() {
        String appId = getString(KEY_APP_ID, "");
        if (appId.isEmpty()) {
            Context context = getContext();
            return context == null ? "" : context.getPackageName();
        }
        return appId;
    }

    public void setAppId(String appId) {
        putString(KEY_APP_ID, appId);
    }

    public String getAppVersionCode() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCarrierName() {
        TelephonyManager telephonyManager = getTelephonyManager();
        String name = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    @Nullable
    private TelephonyManager getTelephonyManager() {
        Context context = getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The mobile country code stored by enterToy, else the network operator's, else "0".
     */
    public String getMCC() {
        String mcc = getString(KEY_MCC, "");
        if (mcc == null || mcc.isEmpty()) {
            TelephonyManager telephonyManager = getTelephonyManager();
            String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
            mcc = operator != null && operator.length() > 3 ? operator.substring(0, 3) : "0";
        }
        return mcc;
    }

    public void setMCC(String mcc) {
        putString(KEY_MCC, mcc);
    }

    /**
     * The mobile network code stored by enterToy, else the network operator's, else "0".
     */
    public String getMNC() {
        String mnc = getString(KEY_MNC, "");
        if (mnc == null || mnc.isEmpty()) {
            TelephonyManager telephonyManager = getTelephonyManager();
            String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
            mnc = operator != null && operator.length() > 3 ? operator.substring(3) : "0";
        }
        return mnc;
    }

    public void setMNC(String mnc) {
        putString(KEY_MNC, mnc);
    }
    // endregion

    // region locale and country
    /**
     * The locale code, e.g. "ko_KR"; the device's until one is set.
     */
    public String getLocale() {
        String locale = getString(KEY_LOCALE, "");
        if (locale.isEmpty()) {
            Locale current = Locale.getDefault();
            return current.getCountry().isEmpty() ? current.getLanguage() : current.getLanguage() + "_" + current.getCountry();
        }
        return locale;
    }

    public void setLocale(String locale) {
        putString(KEY_LOCALE, locale);
    }

    public String getCountry() {
        return getString(KEY_COUNTRY, "");
    }

    public void setCountry(String country) {
        putString(KEY_COUNTRY, country);
    }

    public String getInitialCountry() {
        return getString(KEY_INITIAL_COUNTRY, "");
    }

    public void setInitialCountry(String initialCountry) {
        putString(KEY_INITIAL_COUNTRY, initialCountry);
    }

    public String getInitCountryFlag() {
        return getString(KEY_INIT_COUNTRY_FLAG, "");
    }

    public void setInitCountryFlag(String initCountryFlag) {
        putString(KEY_INIT_COUNTRY_FLAG, initCountryFlag);
    }
    // endregion

    // region service configuration (enterToy)
    public int getTermsApiVer() {
        return getInt(KEY_TERMS_API_VER, 0);
    }

    public void setTermsApiVer(int termsApiVer) {
        putInt(KEY_TERMS_API_VER, termsApiVer);
    }

    public int getPolicyApiVer() {
        return getInt(KEY_POLICY_API_VER, 0);
    }

    public void setPolicyApiVer(int policyApiVer) {
        putInt(KEY_POLICY_API_VER, policyApiVer);
    }

    public String getServiceClientId() {
        return getString(KEY_SERVICE_CLIENT_ID, "");
    }

    public void setServiceClientId(String serviceClientId) {
        putString(KEY_SERVICE_CLIENT_ID, serviceClientId);
    }

    public void setServiceTitle(String serviceTitle) {
        putString(KEY_SERVICE_TITLE, serviceTitle);
    }

    public int getLoginUIType() {
        return getInt(KEY_LOGIN_UI_TYPE, 0);
    }

    public void setLoginUIType(int loginUIType) {
        putInt(KEY_LOGIN_UI_TYPE, loginUIType);
    }

    public String getUseMemberships() {
        return getString(KEY_USE_MEMBERSHIPS, "");
    }

    public void setUseMemberships(String useMemberships) {
        putString(KEY_USE_MEMBERSHIPS, useMemberships);
    }

    public boolean getUseTPA() {
        return getBoolean(KEY_USE_TPA, false);
    }

    public void setUseTPA(boolean useTPA) {
        putBoolean(KEY_USE_TPA, useTPA);
    }

    public boolean getUseGbNpsn() {
        return getBoolean(KEY_USE_GB_NPSN, false);
    }

    public void setUseGbNpsn(boolean useGbNpsn) {
        putBoolean(KEY_USE_GB_NPSN, useGbNpsn);
    }

    public boolean getUseGbKrpc() {
        return getBoolean(KEY_USE_GB_KRPC, false);
    }

    public void setUseGbKrpc(boolean useGbKrpc) {
        putBoolean(KEY_USE_GB_KRPC, useGbKrpc);
    }

    public boolean getUseGbArena() {
        return getBoolean(KEY_USE_GB_ARENA, false);
    }

    public void setUseGbArena(boolean useGbArena) {
        putBoolean(KEY_USE_GB_ARENA, useGbArena);
    }

    public boolean isAvailableGbArenaEnvironment() {
        return getUseGbArena();
    }

    public boolean getUseGbJppc() {
        return getBoolean(KEY_USE_GB_JPPC, false);
    }

    public void setUseGbJppc(boolean useGbJppc) {
        putBoolean(KEY_USE_GB_JPPC, useGbJppc);
    }

    public boolean getUseGamania() {
        return getBoolean(KEY_USE_GAMANIA, false);
    }

    public void setUseGamania(boolean useGamania) {
        putBoolean(KEY_USE_GAMANIA, useGamania);
    }

    public boolean getUseBanDialog() {
        return getBoolean(KEY_USE_BAN_DIALOG, false);
    }

    public void setUseBanDialog(boolean useBanDialog) {
        putBoolean(KEY_USE_BAN_DIALOG, useBanDialog);
    }

    public boolean getUseArenaCSByRegion() {
        return getBoolean(KEY_USE_ARENA_CS_BY_REGION, false);
    }

    public void setUseArenaCSByRegion(boolean useArenaCSByRegion) {
        putBoolean(KEY_USE_ARENA_CS_BY_REGION, useArenaCSByRegion);
    }

    public boolean getUsePlayNow() {
        return getBoolean(KEY_USE_PLAY_NOW, false);
    }

    public void setUsePlayNow(boolean usePlayNow) {
        putBoolean(KEY_USE_PLAY_NOW, usePlayNow);
    }

    public String getNkMemberAccessCode() {
        return getString(KEY_NK_MEMBER_ACCESS_CODE, "");
    }

    public void setNkMemberAccessCode(String nkMemberAccessCode) {
        putString(KEY_NK_MEMBER_ACCESS_CODE, nkMemberAccessCode);
    }

    public String getNxkATL() {
        return getString(KEY_NXK_ATL, "");
    }

    public void setNxkATL(String nxkATL) {
        putString(KEY_NXK_ATL, nxkATL);
    }

    public void setEveDomain(String eveDomain) {
        putString(KEY_EVE_DOMAIN, eveDomain);
    }

    public void setEveGApi(String eveGApi) {
        putString(KEY_EVE_GAPI, eveGApi);
    }

    public int getUserArenaRegion() {
        return getInt(KEY_USER_ARENA_REGION, 0);
    }

    public void setUserArenaRegion(int userArenaRegion) {
        putInt(KEY_USER_ARENA_REGION, userArenaRegion);
    }

    public void setEndingBanner(String endingBannerJson) {
        putString(KEY_ENDING_BANNER, endingBannerJson);
    }

    /** The ending banner stored by setEndingBanner, or null before any. */
    public kr.co.callalin.npaccount.auth.result.model.NXToyBanner getEndingBanner() {
        String json = getString(KEY_ENDING_BANNER, "");
        return json.isEmpty() ? null : com.callalin.core.util.NXJsonUtil.fromObject(json, kr.co.callalin.npaccount.auth.result.model.NXToyBanner.class);
    }

    public String getOfferwall() {
        return getString(KEY_OFFERWALL, "");
    }

    public String getCacheEnterToyResultJsonString() {
        return getString(KEY_CACHE_ENTER_TOY_RESULT, "");
    }

    public void setCacheEnterToyResultJsonString(String json) {
        putString(KEY_CACHE_ENTER_TOY_RESULT, json);
    }

    public void removeCacheEnterToyResultJsonString() {
        remove(KEY_CACHE_ENTER_TOY_RESULT);
    }
    // endregion

    // region cached responses
    public String getCachedResponse(String identifier) {
        return getString(KEY_CACHED_RESPONSE_PREFIX + identifier, "");
    }

    public void setCachedResponse(String identifier, String response) {
        putString(KEY_CACHED_RESPONSE_PREFIX + identifier, response);
    }

    public void removeCacheResponse(String identifier) {
        remove(KEY_CACHED_RESPONSE_PREFIX + identifier);
    }
    // endregion

    // region user flags
    public String getKakaoOptions() {
        return getString(KEY_KAKAO_OPTIONS, "");
    }

    public void setKakaoOptions(String kakaoOptions) {
        putString(KEY_KAKAO_OPTIONS, kakaoOptions);
    }

    /**
     * The values the last push registration was made with; null when there is none.
     */
    @Nullable
    public Map<String, String> getPushRegistrationConditionalValues() {
        String json = getString(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES, "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.getString(key));
            }
            return values;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPushRegistrationConditionalValues(Map<String, String> values) {
        putString(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES, new JSONObject(values).toString());
    }

    public void removePushRegistrationConditionalValues() {
        remove(KEY_PUSH_REGISTRATION_CONDITIONAL_VALUES);
    }

    public int getUserInterfaceStyle() {
        return getInt(KEY_USER_INTERFACE_STYLE, 0);
    }

    public void setUserInterfaceStyle(int style) {
        putInt(KEY_USER_INTERFACE_STYLE, style);
    }

    public boolean isUserInterfaceStyleChangedByAPI() {
        return getBoolean(KEY_USER_INTERFACE_STYLE_CHANGED_BY_API, false);
    }

    public void setUserInterfaceStyleChangedByAPI(boolean changed) {
        putBoolean(KEY_USER_INTERFACE_STYLE_CHANGED_BY_API, changed);
    }

    private List<String> getRequestedPermissions() {
        List<String> permissions = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(KEY_REQUESTED_PERMISSIONS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                permissions.add(array.getString(i));
            }
        } catch (JSONException e) {
            // an unreadable list counts as empty
        }
        return permissions;
    }

    public boolean isFirstTimeAskingPermission(String permission) {
        return !getRequestedPermissions().contains(permission);
    }

    public void saveRequestedPermissions(String[] permissions) {
        List<String> requested = getRequestedPermissions();
        for (String permission : permissions) {
            if (!requested.contains(permission)) {
                requested.add(permission);
            }
        }
        putString(KEY_REQUESTED_PERMISSIONS, new JSONArray(requested).toString());
    }

    public boolean hasPhoneNumberFlag(String userId) {
        return getBoolean(KEY_PHONE_NUMBER_FLAG_PREFIX + userId, false);
    }

    public void setPhoneNumberFlag(String userId, boolean flag) {
        putBoolean(KEY_PHONE_NUMBER_FLAG_PREFIX + userId, flag);
    }

    public void removePhoneNumberFlag() {
        SharedPreferences preference = getPreference();
        if (preference == null) {
            return;
        }
        SharedPreferences.Editor editor = preference.edit();
        for (String key : preference.getAll().keySet()) {
            if (key.startsWith(KEY_PHONE_NUMBER_FLAG_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public boolean getIsInitializedHasPhoneNumberFlag() {
        return getBoolean(KEY_IS_INITIALIZED_HAS_PHONE_NUMBER_FLAG, false);
    }

    public void setIsInitializedHasPhoneNumberFlag() {
        putBoolean(KEY_IS_INITIALIZED_HAS_PHONE_NUMBER_FLAG, true);
    }

    public boolean getExactAlarmChecked() {
        return getBoolean(KEY_EXACT_ALARM_CHECKED, false);
    }

    public void setExactAlarmChecked(boolean checked) {
        putBoolean(KEY_EXACT_ALARM_CHECKED, checked);
    }

    public List<Integer> getDefaultLoginTypeList() {
        List<Integer> loginTypes = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(KEY_USE_MEMBERSHIPS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                loginTypes.add(array.getInt(i));
            }
        } catch (JSONException e) {
            // an unreadable list counts as empty
        }
        return loginTypes;
    }

    public int getLastLoginType() {
        return getInt(KEY_LAST_LOGIN_TYPE, 0);
    }

    public void setLastLoginType(int loginType) {
        putInt(KEY_LAST_LOGIN_TYPE, loginType);
    }

    public String getNotShowDateForBanner(int bannerId) {
        return getString(KEY_NOT_SHOW_DATE_FOR_BANNER_PREFIX + bannerId, "");
    }

    public void setNotShowDateForBanner(int bannerId, String yyyyMMdd) {
        putString(KEY_NOT_SHOW_DATE_FOR_BANNER_PREFIX + bannerId, yyyyMMdd);
    }

    public long getNotShowExpireTimeForBanner(int bannerId) {
        return getLong(KEY_NOT_SHOW_EXPIRE_TIME_FOR_BANNER_PREFIX + bannerId, 0L);
    }

    public void setNotShowExpireTimeForBanner(int bannerId, long expireAtInMillis) {
        putLong(KEY_NOT_SHOW_EXPIRE_TIME_FOR_BANNER_PREFIX + bannerId, expireAtInMillis);
    }

    public String getNotShowDateForShowToday(String groupCode) {
        return getString(KEY_NOT_SHOW_DATE_FOR_SHOW_TODAY_PREFIX + groupCode, "");
    }

    public void setNotShowDateForShowToday(String groupCode, String date) {
        putString(KEY_NOT_SHOW_DATE_FOR_SHOW_TODAY_PREFIX + groupCode, date);
    }

    public int getPurchaseHistories(String guid) {
        return getInt(KEY_PURCHASE_HISTORIES_PREFIX + guid, 0);
    }

    public void setPurchaseHistories(String guid, int count) {
        putInt(KEY_PURCHASE_HISTORIES_PREFIX + guid, count);
    }
    // endregion
}
