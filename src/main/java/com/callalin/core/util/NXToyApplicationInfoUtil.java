package com.callalin.core.util;

import android.content.Context;

public final class NXToyApplicationInfoUtil {

    static final String KEY_IN_APP_CHANGE_ACCOUNT_COUNT = "com.callalin.platform.InAppChangeAccountCount";

    private NXToyApplicationInfoUtil() {
    }

    /**
     * How many signed-in accounts the in-app account switcher keeps (manifest meta-data); 0 when not set.
     */
    public static int getInAppChangeAccountCount(Context context) {
        try {
            return Integer.parseInt(NXApplicationUtil.getAppMetaDataTypeString(context, KEY_IN_APP_CHANGE_ACCOUNT_COUNT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
