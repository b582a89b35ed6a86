package com.callalin.core.android;

/**
 * The device's App Set ID and its scope, as {@link com.callalin.core.util.NXPDeviceUtil} found them;
 * the values live in {@link com.callalin.core_ktx.core.android.NXPDevice}.
 */
public class NXPDevice {

    private static final NXPDevice instance = new NXPDevice();

    private NXPDevice() {
    }

    public static NXPDevice getInstance() {
        return instance;
    }

    public String getAppSetId() {
        return com.callalin.core_ktx.core.android.NXPDevice.INSTANCE.getAppSetId();
    }

    public int getAppSetIdScope() {
        return com.callalin.core_ktx.core.android.NXPDevice.INSTANCE.getAppSetScope();
    }

    public void setAppSetIdInfo(int appSetIdScope, String appSetId) {
        com.callalin.core_ktx.core.android.NXPDevice.INSTANCE.setAppSetIdInfo(appSetIdScope, appSetId);
    }
}
