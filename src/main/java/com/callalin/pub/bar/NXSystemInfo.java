/*
 * Static helpers gather app, device and network facts for request bodies and network checks, read
 * manifest meta-data, open the app's store page, and keep a comma-separated list of download ids
 * in SharedPreferences. Manifest meta-data is loaded once into the shared metaDataBundle and
 * reused by both meta-data readers. The resolved store feeds both the market field sent to the
 * server and the store-page URL that goToMarket opens. Network checks combine the connection type
 * with the cellular setting in the NXPatcher config. A meta-data flag switches them between a
 * capability-based and a legacy connectivity test.
 */
package com.callalin.pub.bar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;

class NXSystemInfo {
    /**
     * Callback that getGAID uses to deliver the advertising id, which may be null, from its
     * background thread.
     */
    interface ResultHandler {
        void onResult(String adid);
    }

    private static final String NXDMKey = "download_ids";
    /**
     * Codes returned by getNetworkState. isAvailableNetworkStateWithConfig compares the result
     * with the literals -1 and 0, so these values must stay as they are.
     */
    private static final int TYPE_DISCONNECT = -1;
    private static final int TYPE_MOBILE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_OTHER = 2;
    private static final String NXBarVersion = "258";

    /**
     * Cached application meta-data shared by both getApplicationMetaData overloads. It stays null
     * when the app declares none, and then every call queries the package manager again.
     */
    static Bundle metaDataBundle = null;
    /**
     * Selects the validated-capability test in getNetworkState; it stays true until
     * setNetCapabilitiesEnabled reads the manifest flag.
     */
    private static boolean netCapabilitiesEnabled = true;
    private static final String PlayStoreBaseMarketUrl = "market://details?id=";
    private static final String PlayStoreBaseUrl = "https://play.google.com/store/apps/details?id=";
    private static final String OneStoreBaseMarketUrl = "onestore://common/product/";
    private static final String OneStoreBaseUrl = "https://onesto.re/";
    private static final String GalaxyStoreBaseMarketUrl = "samsungapps://ProductDetail/";
    private static final String GalaxyStoreBaseUrl = "http://apps.samsung.com/appquery/appDetail.as?appId=";
    private static final String NXPreferenceKey = "nxpub";
    private static final String NXPreferenceKeyForDownloadManager = NXPreferenceKey + "_dm";

    /**
     * Removes every stored download id by clearing the whole download-manager preferences file.
     */
    static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = getPreferences(context, NXPreferenceKeyForDownloadManager).edit();
        editor.clear();
        editor.apply();
    }

    static String getAppId(Context context) {
        return context.getPackageName();
    }

    static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    private static String getApplicationMetaData(Context context, String key) {
        return getApplicationMetaData(context, key, null);
    }

    private static String getApplicationMetaData(Context context, String key, String defValue) {
        try {
            if (metaDataBundle == null) {
                // Only a successful lookup fills the cache; any failure is printed and the default
                // is returned.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName() , PackageManager.GET_META_DATA);
                metaDataBundle = applicationInfo.metaData;
            }
            if (metaDataBundle != null) {
                String value = metaDataBundle.getString(key);
                // Bundle.getString returns null for a missing key or a non-string value, and both
                // cases fall back to defValue.
                if (value == null) {
                    NXLog.i("Could not find value of " + key + ". instead return default. (" + defValue + ")");
                    return defValue;
                } else {
                    return value;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    /**
     * Boolean variant sharing the same cache; a missing key or a non-boolean value gives defValue
     * through Bundle.getBoolean.
     */
    private static boolean getApplicationMetaData(Context context, String key, boolean defValue) {
        try {
            if (metaDataBundle == null) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaDataBundle = applicationInfo.metaData;
            }
            if (metaDataBundle != null) {
                return metaDataBundle.getBoolean(key, defValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    /**
     * Returns level divided by scale: level 45 with scale 100 gives 0.45. A null intent gives -1,
     * and so does a missing level combined with the default scale of 1.
     */
    static float getBatteryLevel(Intent battery) {
        float level = -1f;

        if (battery != null) {
            int rawLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            level = (float) rawLevel / scale;
        }

        return level;
    }

    /**
     * Maps the platform status to its own codes: 1 discharging, 2 charging, 3 full, 4 not
     * charging, 0 for unknown or any other value, and -1 when there is no intent.
     */
    static int getBatteryState(Intent battery) {
        int batteryState = -1;
        if (battery != null) {
            batteryState = 0;
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN://Unknown
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    batteryState = 2;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    batteryState = 1;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    batteryState = 3;
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    batteryState = 4;
                    break;
            }
        }
        return batteryState;
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns the last battery intent
     * without keeping a receiver registered. The result is null if no such broadcast exists.
     */
    static Intent getBatteryStatus(Context context) {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, batteryFilter);
    }

    /**
     * Returns -1 when the package info cannot be read.
     */
    static int getBuildNumber(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    static String getBuildVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return null;
        }
    }

    static String getCarrierCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperator();
    }

    static String getCarrierName(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperatorName();
    }

    /**
     * Returns the platform type of the active connection unchanged, or -1 when there is none.
     * Unlike getNetworkState, it does not check whether the connection is usable.
     */
    static int getConnectionType(Context context) {
        int connectionType = TYPE_DISCONNECT;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            connectionType = networkInfo.getType();
        }
        return connectionType;
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Parses the stored comma-separated list: "12,40" gives {12, 40}. An empty or absent entry
     * gives null rather than an empty array, and a non-numeric token throws NumberFormatException.
     */
    static Long[] getDownloadIds(Context context) {
        String strDownloadIds = getPreferences(context, NXPreferenceKeyForDownloadManager).getString(NXDMKey, "");

        if (strDownloadIds.equals("")) {
            return null;
        }

        String[] splitIds = getStringDownloadIds(strDownloadIds);
        Long[] ids = new Long[splitIds.length];
        for (int i = 0; i < splitIds.length; i++) {
            ids[i] = Long.parseLong(splitIds[i]);
        }

        return ids;
    }

    static long getFreeMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Runs the blocking lookup on a new maximum-priority thread, so the handler runs on that
     * thread, not on the caller's.
     */
    static void getGAID(final Context context, final ResultHandler resultHandler) {
        Thread thread = new Thread(() -> {
            String adId = getGAIDSync(context);
            if (resultHandler != null) {
                resultHandler.onResult(adId);
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);

        // start adid thread.
        thread.start();
    }

    /**
     * Blocks while asking Google Play services for the advertising id. A missing ads library,
     * missing or repairable Play services, or any other exception is logged, and null is returned.
     */
    static String getGAIDSync(final Context context) {
        String adId = null;
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (idInfo != null) {
                adId = idInfo.getId();
            }
        } catch (NoClassDefFoundError  e) {
            NXLog.w("Can not find Google Play ads library");
        } catch (GooglePlayServicesNotAvailableException e) {
            NXLog.i("Google Play is not installed on this device");
        } catch (GooglePlayServicesRepairableException e) {
            NXLog.i("there was a recoverable error connecting to Google Play Services");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  adId;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Only Chinese is refined by region: CN gives "zh_cn", TW, HK, MO or SG give "zh_tw", and any
     * other region gives "en". Other languages pass through unchanged.
     */
    static String getLanguageCode() {
        String languageCode = getLanguage();

        // 중국어 첨가
        if(languageCode.equals("zh")) {
            String region = Locale.getDefault().getCountry();
            if(region.equalsIgnoreCase("CN")) {
                languageCode = "zh_cn";
            } else if (region.equalsIgnoreCase("TW") || region.equalsIgnoreCase("HK") || region.equalsIgnoreCase("MO") || region.equalsIgnoreCase("SG")) {
                languageCode = "zh_tw";
            } else {
                languageCode = "en";
            }
        }
        return languageCode;
    }

    /**
     * Returns the class name of the component that the package's launch intent points to.
     */
    static String getMainActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent.getComponent().getClassName();
    }

    static String getMarket(Context context) {
        return getMarketEnum(context).toString();
    }

    /**
     * Reads "com.callalin.pub.store" and falls back to "com.tapjoy.appstore". Matching ignores case,
     * and absent or unknown values resolve to playstore.
     */
    private static Store getMarketEnum(Context context) {
        Store store = Store.playstore;
        String storeValue = getApplicationMetaData(context, "com.callalin.pub.store");

        // The second key is read only when the first key is absent, not when the first key holds
        // an unknown value.
        if (storeValue == null) {
            storeValue = getApplicationMetaData(context, "com.tapjoy.appstore");
            if (storeValue != null) {
                NXLog.i("Could not find store key. instead use other sdk's store key.");
            }
        }
        if (storeValue != null && !storeValue.equalsIgnoreCase("playstore") && !storeValue.equalsIgnoreCase("google") && !storeValue.equalsIgnoreCase("googleplaystore")) {
            // "onestore" and "one" select Store.onestore, and four aliases select
            // Store.galaxystore. Any other unrecognised value is logged and kept as playstore.
            if (storeValue.equalsIgnoreCase("onestore") || storeValue.equalsIgnoreCase("one")) {
                store = Store.onestore;
            } else if (storeValue.equalsIgnoreCase("samsungapps") || storeValue.equalsIgnoreCase("galaxystore") || storeValue.equalsIgnoreCase("galaxy") || storeValue.equalsIgnoreCase("samsung")) {
                store = Store.galaxystore;
            } else {
                NXLog.w("Could not find proper store value. use the default value (playstore)");
                store = Store.playstore;
            }
        }

        return store;
    }

    /**
     * Chooses the store page URL in priority order: a non-empty market URL from the NXPatcher
     * config, then a valid URL from manifest meta-data, then one built from the resolved store and
     * the package name. For Store.onestore the built URL needs the config app id. Without it the
     * URL stays empty and null is returned, so goToMarket reports false.
     */
    private static Uri getMarketUrl(Context context) {
        String marketUrl = NXPatcher.getConfig().getMarketUrl();

        if (TextUtils.isEmpty(marketUrl)) {
            marketUrl = getMarketUrlInMetaData(context);
            if (TextUtils.isEmpty(marketUrl)) {
                switch (getMarketEnum(context)) {
                    case playstore:
                        marketUrl = PlayStoreBaseUrl + getPackagename(context);
                        break;

                    case onestore:
                        String appId = NXPatcher.getConfig().getAppId();
                        if (appId != null) {
                            marketUrl = OneStoreBaseUrl + appId;
                        } else {
                            NXLog.e("Could not find onestore appId.");
                        }
                        break;

                    case galaxystore:
                        marketUrl = GalaxyStoreBaseUrl + getPackagename(context);
                        break;

                    default:
                        marketUrl = PlayStoreBaseUrl + getPackagename(context);
                        break;
                }
            }
        }

        if (!TextUtils.isEmpty(marketUrl)) {
            return Uri.parse(marketUrl);
        } else {
            return null;
        }
    }

    /**
     * A meta-data URL that fails validateMarketUrl is logged and ignored, so getMarketUrl builds
     * one from the store instead.
     */
    private static String getMarketUrlInMetaData(Context context) {
        String market_url = getApplicationMetaData(context, "com.callalin.pub.market.url");
        if (!TextUtils.isEmpty(market_url)) {
            if (validateMarketUrl(market_url)) {
                return market_url;
            } else {
                NXLog.w("Market Url is invalid. please check market url meta-data in AndroidManifest.xml file.\n");
            }
        }

        return null;
    }

    /**
     * Returns the smallest stored patch version among the names: versions 7, 3 and 5 give 3. A
     * null context or null names give -1, and an empty array gives Integer.MAX_VALUE.
     */
    static int getMinimumPatchVersion(Context context, @Nullable String[] patchNames) {
        if (context == null || patchNames == null) {
            return -1;
        }

        int minVersion = Integer.MAX_VALUE;

        for (String patchName : patchNames) {
            if (minVersion > getPatchVersion(context, patchName)) {
                minVersion = getPatchVersion(context, patchName);
            }
        }

        return minVersion;
    }

    static String getModel() {
        return Build.MODEL;
    }

    /**
     * The result depends on whether the connection is usable and on its type. With the capability
     * test on, usable means the active network has the validated capability; otherwise the legacy
     * connected-or-connecting flag decides. In both cases a null NetworkInfo gives
     * TYPE_DISCONNECT. A usable connection is classed as wifi, mobile or other.
     */
    private static int getNetworkState(Context context) {
        int connStatus = TYPE_DISCONNECT;

        boolean isMobileOrWifiNetwork;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnectedOrConnecting = false;
        NetworkInfo networkInfo = null;
        if (connManager != null) {
            networkInfo = connManager.getActiveNetworkInfo();
        }

        if (connManager != null && netCapabilitiesEnabled) {
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
            if (networkCapabilities != null) {
                isConnectedOrConnecting = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        } else {
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isConnectedOrConnecting = true;
            }
        }
        isMobileOrWifiNetwork = networkInfo != null && isConnectedOrConnecting;

        if (isMobileOrWifiNetwork) {
            boolean isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

            if (isWifi) {
                connStatus = TYPE_WIFI;
            } else if (isMobile) {
                connStatus = TYPE_MOBILE;
            } else {
                connStatus = TYPE_OTHER;
            }
        }

        return connStatus;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null when the package manager cannot find this package; getBuildNumber and
     * getBuildVersion turn that into -1 and null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    static String getPackagename(Context context) {
        return context.getPackageName();
    }

    static int getPatchDownloadingVersion(Context context) {
        return NXFileManager.loadTempPatchVersion(context);
    }

    static int getPatchDownloadingVersion(Context context, String patchName) {
        return NXFileManager.loadTempPatchVersion(context, patchName);
    }

    static int getPatchVersion(Context context) {
        return NXFileManager.loadPatchVersion(context);
    }

    static int getPatchVersion(Context context, String patchName) {
        return NXFileManager.loadPatchVersion(context, patchName);
    }

    static String getPid(Context context) {
        return getApplicationMetaData(context, "com.callalin.pub.store.pid");
    }

    /**
     * The argument names the preferences file. The application context is used, so callers can
     * pass any context.
     */
    static SharedPreferences getPreferences(Context context, String nxDMKey) {
        return context.getApplicationContext().getSharedPreferences(nxDMKey, Context.MODE_PRIVATE);
    }

    static String getSdkVersion() {
        return NXBarVersion;
    }

    private static String[] getStringDownloadIds(String strDownloadIds) {
        return strDownloadIds.split(",");
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class. Any
     * failure, including an absent class or method, returns an empty string.
     */
    static String getSystemProp(String propName) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            return (String) get.invoke(null, propName);
        } catch (Exception ex) {
            // property could not be read
            return "";
        }
    }

    /**
     * Starts the store page in a new task, which startActivity needs when called from a
     * non-activity context. Returns false without starting anything when no URL could be built.
     */
    static boolean goToMarket(Context context) {
        Uri marketUri = getMarketUrl(context);

        if (marketUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Returns true for wifi or other usable connections, and true for mobile only when the config
     * allows cellular. Returns false for a null context or when no usable connection exists.
     */
    static boolean isAvailableNetworkStateWithConfig(Context context) {
        if (context == null) return false;

        int networkState = getNetworkState(context);
        if (networkState == -1) return false;

        return networkState != 0 || NXPatcher.getConfig().getAllowCellular();
    }

    /**
     * Appends with a comma, except that an empty list becomes just the new id: "" plus 7 gives
     * "7", and "12" plus 7 gives "12,7".
     */
    private static String makeDownloadIds(String strDownloadIds, String newDownloadId) {
        return !(strDownloadIds.equals("")) ? String.format("%s,%s", strDownloadIds, newDownloadId) : newDownloadId;
    }

    /**
     * Read-modify-write on the stored list; apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    static void putPreferences(Context context, long downloadID) {
        String strDownloadIds = getPreferences(context, NXPreferenceKeyForDownloadManager).getString(NXDMKey, "");
        SharedPreferences.Editor editor = getPreferences(context, NXPreferenceKeyForDownloadManager).edit();
        editor.putString(NXDMKey, makeDownloadIds(strDownloadIds, Long.toString(downloadID)));
        editor.apply();
    }

    /**
     * Rebuilds the list without any token equal to id, so every duplicate is removed: "12,7,12"
     * minus 12 gives "7".
     */
    private static String removeDownloadIds(String strDownloadIds, String id) {
        String newStrDownloadIds = "";

        String[] splitIds = getStringDownloadIds(strDownloadIds);
        for (String splitId : splitIds) {
            if (!splitId.equals(id)) {
                newStrDownloadIds = makeDownloadIds(newStrDownloadIds, splitId);
            }
        }

        return newStrDownloadIds;
    }

    static void removePreferences(Context context, long downloadID) {
        String strDownloadIds = getPreferences(context, NXPreferenceKeyForDownloadManager).getString(NXDMKey, "");

        // pref dm empty. do nothing.
        if (strDownloadIds.equals("")) return;

        SharedPreferences.Editor editor = getPreferences(context, NXPreferenceKeyForDownloadManager).edit();
        editor.putString(NXDMKey, removeDownloadIds(strDownloadIds, Long.toString(downloadID)));
        editor.apply();
    }

    /**
     * Must run before getNetworkState for the flag to take effect; a missing flag keeps the
     * capability test on.
     */
    static void setNetCapabilitiesEnabled(Context context) {
        netCapabilitiesEnabled = getApplicationMetaData(context, "com.callalin.pub.NetCapabilitiesEnabled", true);
    }

    static boolean setPatchDownloadingVersion(Context context, int patchVersion) {
        return NXFileManager.saveTempPatchVersion(context, patchVersion);
    }

    static boolean setPatchDownloadingVersion(Context context, int patchVersion, String patchName) {
        return NXFileManager.saveTempPatchVersion(context, patchVersion, patchName);
    }

    /**
     * Tries every name even after a failure and returns false if any save failed. An empty set
     * returns true after only the initial NXFileManager call.
     */
    static boolean setPatchDownloadingVersions(Context context, int patchVersion, Set<String> patchNames) {

        boolean result = true;
        NXFileManager.setTempPatchVersionAlreadyExistInPatch(context);

        for (String patchName: patchNames) {
            if (!setPatchDownloadingVersion(context, patchVersion, patchName) && result) {
                result = false;
                // loop continue
            }
        }

        return result;
    }

    /**
     * Accepts the known store scheme and web prefixes, plus any URL beginning with "http", which
     * also covers https links.
     */
    private static boolean validateMarketUrl(String url) {
        return  url.startsWith(PlayStoreBaseUrl) ||
                url.startsWith(OneStoreBaseUrl) ||
                url.startsWith(GalaxyStoreBaseUrl) ||
                url.startsWith(PlayStoreBaseMarketUrl) ||
                url.startsWith(OneStoreBaseMarketUrl) ||
                url.startsWith(GalaxyStoreBaseMarketUrl) ||
                url.startsWith("http")
                ;
    }

    enum Store {
        playstore,
        onestore,
        galaxystore
    }
}
