package com.callalin.pub.bar;

import android.util.Log;

/**
 * The patcher's logcat output, all under one tag.
 */
class NXLog {
    private static final String TAG = "NXPatcher";

    static void d(String message) {
        Log.d(TAG, message);
    }

    static void i(String message) {
        Log.i(TAG, message);
    }

    static void w(String message) {
        Log.w(TAG, message);
    }

    static void e(String message) {
        Log.e(TAG, message);
    }
}
