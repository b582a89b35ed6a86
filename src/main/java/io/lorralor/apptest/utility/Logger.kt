package io.lorralor.apptest.utility

import android.util.Log

/** The app-test runtime's debug log. */
object Logger {
    private const val TAG = "lorralor"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
