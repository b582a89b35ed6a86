package com.callalin.platform.stat

/**
 * Passes true, whereas sendFunnelTask and sendNXLogTask pass false.
 */
internal suspend fun restartLogSenderTask() {
    NXPNXLog.restartLogSenderIfNeeded(true)
}
