/*
 * Runs actions on the Android main thread, directly when already there, otherwise through a
 * main-looper Handler created on first use and then reused.
 */
package com.callalin.core_ktx.core.utils

import android.os.Handler
import android.os.Looper

/** @suppress */
object NXPActivityUtil {

    private var handler: Handler? = null

    val mainHandler: Handler
        @Deprecated("Use Coroutines instead by yourself")
        get() {
            if (handler == null) {
                synchronized(NXPActivityUtil::class.java) {
                    handler = Handler(Looper.getMainLooper())
                }
            }
            return handler!!
        }

    @Deprecated("Use Coroutines instead by yourself")
    fun runOnUiThread(action: Runnable) {
        // Inline runs finish before this call returns; posted actions run later on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else
            mainHandler.post(action)
    }
}
