package com.callalin.core.util;

import android.content.Context;
import android.widget.Toast;

public final class NXToastUtil {

    private NXToastUtil() {
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast on the main thread.
     */
    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        NXActivityUtil.runOnUiThread(() -> Toast.makeText(context, text, duration).show());
    }
}
