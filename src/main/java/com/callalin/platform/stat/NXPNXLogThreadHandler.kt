/*
 * Provides one shared Handler on a background thread named NXLog, which is started on first
 * access.
 */
package com.callalin.platform.stat

import android.os.Handler
import android.os.HandlerThread

object NXPNXLogThreadHandler {
    internal val nxlogHandler by lazy {
        HandlerThread("NXLog").apply { start() }.run { Handler(this.looper) }
    }
}
