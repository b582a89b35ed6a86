/*
 * Enqueues a developer log entry with a numeric level and a message, behind the same
 * initialization check as the other NXLog tasks. The queue callback's result, or an
 * NXLOG_NOT_INITIALIZE failure, goes with the listener to NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal suspend fun sendDevLogTask(
    listener: NXPAnalyticsListener?,
    level: Int,
    message: String?,
) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.")
        NXPNXLog.dispatchResult(NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE), listener)
        return
    }

    ToyLog.dd("NXLog enqueue sendDevLog.")
    // No restartLogSenderIfNeeded call here, unlike sendFunnelTask and sendNXLogTask.
    NXDAnalytics.enqueueDevLog(level, message){
        NXPNXLog.dispatchResult(it, listener)
    }
}
