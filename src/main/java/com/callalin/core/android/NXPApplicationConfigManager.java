package com.callalin.core.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's settings. They are read from the host application's manifest meta-data (the SDK's own
 * AndroidManifest.xml ships every key; the host fills them in its manifest), each under
 * {@code com.callalin.platform.<Name>}; one base URL per server type under
 * {@code com.callalin.platform.ServerURL.<ServerType>}.
 */
public class NXPApplicationConfigManager {

    static final String KEY_PREFIX = "com.callalin.platform.";
    static final String KEY_SERVER_URL_PREFIX = KEY_PREFIX + "ServerURL.";

    private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();

    private Bundle settings;
    private String serviceKey;

    private NXPApplicationConfigManager() {
    }

    public static NXPApplicationConfigManager getInstance() {
        if (instance.settings == null) {
            instance.initialize(NXPApplicationManager.getInstance());
        }
        return instance;
    }

    /**
     * @param needInitialized when true, throws if the settings could not be read yet.
     */
    public static NXPApplicationConfigManager getInstance(boolean needInitialized) {
        NXPApplicationConfigManager manager = getInstance();
        if (needInitialized && manager.settings == null) {
            throw new IllegalStateException("NXPApplicationConfigManager is not initialized.");
        }
        return manager;
    }

    /**
     * (Re)reads the settings from the application's meta-data.
     */
    public void initialize(NXPApplicationManager applicationManager) {
        Context context = applicationManager == null ? null : applicationManager.getApplicationContext();
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            settings = info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            settings = new Bundle();
        }
    }

    private Object getValue(String name) {
        return settings == null ? null : settings.get(KEY_PREFIX + name);
    }

    private String getString(String name) {
        Object value = getValue(name);
        return value == null ? "" : String.valueOf(value);
    }

    private boolean getBoolean(String name) {
        Object value = getValue(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    private int getInt(String name) {
        Object value = getValue(name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<String> getList(String name) {
        String value = getString(name);
        if (value.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String item : Arrays.asList(value.split(","))) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * The base URL of a back end, without a trailing slash (request paths start with one).
     */
    public String getServerURL(NXPApplicationConfigInterface.ServerType serverType) {
        Object value = settings == null ? null : settings.get(KEY_SERVER_URL_PREFIX + serverType.name());
        String url = value == null ? "" : String.valueOf(value);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public NXPApplicationConfigInterface.ServerEnvironment getServerEnvironment() {
        String value = getString("ServerEnvironment");
        for (NXPApplicationConfigInterface.ServerEnvironment environment : NXPApplicationConfigInterface.ServerEnvironment.values()) {
            if (environment.name().equalsIgnoreCase(value)) {
                return environment;
            }
        }
        return NXPApplicationConfigInterface.ServerEnvironment.Live;
    }

    public String getServiceId() {
        return getString("ServiceID");
    }

    public String getServiceKey() {
        return serviceKey != null ? serviceKey : getString("ServiceKey");
    }

    public boolean setServiceKey(String serviceKey) {
        if (serviceKey == null || serviceKey.isEmpty()) {
            return false;
        }
        this.serviceKey = serviceKey;
        return true;
    }

    public String getStoreType() {
        return getString("StoreType");
    }

    public String getClientId() {
        return getString("ClientID");
    }

    public String getCompanyName() {
        return getString("CompanyName");
    }

    /** The configured company name, or defaultName when none is set. */
    public String getCompanyName(String defaultName) {
        String name = getCompanyName();
        return name == null || name.isEmpty() ? defaultName : name;
    }

    public String getAnalyticsServiceID() {
        return getString("AnalyticsServiceID");
    }

    public String getAnalyticsRegionHost() {
        return getString("AnalyticsRegionHost");
    }

    public String getAnalyticsCustomConfig() {
        return getString("AnalyticsCustomConfig");
    }

    /**
     * Null when the host sets no offline mode.
     */
    public Object getAnalyticsOfflineMode() {
        Object value = getValue("AnalyticsOfflineModeOn");
        return value == null ? null : getBoolean("AnalyticsOfflineModeOn");
    }

    public List<String> getNxLogFieldFilterTypeExclude() {
        return getList("NXLogFieldFilterTypeExclude");
    }

    public List<String> getNxLogFieldFilterTypeHashing() {
        return getList("NXLogFieldFilterTypeHashing");
    }

    public List<String> getNxLogFieldFilterTypeMasking() {
        return getList("NXLogFieldFilterTypeMasking");
    }

    public boolean getDeleteUserOnInitialize() {
        return getBoolean("DeleteUserOnInitialize");
    }

    public String getGoogleGameAppId() {
        return getString("GoogleGameAppID");
    }

    public String getLineLoginChannelId() {
        return getString("LineLoginChannelID");
    }

    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return getBoolean("LoginHistoryButtonRightAlignEnabled");
    }

    public boolean getNexonAccountWithdrawalEnabled() {
        return getBoolean("NexonAccountWithdrawalEnabled");
    }

    public String getNaverOAuthClientId() {
        return getString("NaverOAuthClientID");
    }

    public String getNaverOAuthClientName() {
        return getString("NaverOAuthClientName");
    }

    public String getNaverOAuthClientSecret() {
        return getString("NaverOAuthClientSecret");
    }

    public String getBeanfunClientId() {
        return getString("BeanfunClientID");
    }

    public String getBeanfunGameName() {
        return getString("BeanfunGameName");
    }

    public boolean getNexonEventKeysDebugMode() {
        return getBoolean("NexonEventKeysDebugMode");
    }

    public int getNotificationColor() {
        return getInt("NotificationColor");
    }

    public String getNotificationGroupSummary() {
        return getString("NotificationGroupSummary");
    }

    /**
     * Zero or below means not set.
     */
    public int getNotificationIconResource() {
        return getInt("NotificationIconResource");
    }

    public boolean getWebViewTimerEnabled() {
        return getBoolean("WebViewTimerEnabled");
    }
}
