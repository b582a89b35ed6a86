package com.callalin.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.callalin.core_ktx.core.utils.NXPActivityUtil;

/**
 * The legacy static face of {@link NXPActivityUtil}, plus activity checks.
 */
@SuppressWarnings("deprecation")
public final class NXActivityUtil {

    private NXActivityUtil() {
    }

    public static Handler getMainHandler() {
        return NXPActivityUtil.INSTANCE.getMainHandler();
    }

    public static void runOnUiThread(Runnable action) {
        NXPActivityUtil.INSTANCE.runOnUiThread(action);
    }

    /**
     * True when the activity is gone or going (null, finishing or destroyed).
     */
    public static boolean isNotRunningActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The class name of the app's launcher activity, or null when it has none.
     */
    public static String getLauncherActivityName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
