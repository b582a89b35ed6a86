package com.callalin.platform.stat

/**
 * Passes true, whereas sendFunnel1 and sendNXLog1 pass false.
 */
internal suspend fun restartLogSender1() {
    NXPNXLog.restartLogSenderIfNeeded(true)
}
