/*
 * Enqueues a typed NXLog entry. Calls made before NXPNXLog is initialized get an
 * NXLOG_NOT_INITIALIZE result. Otherwise the log sender is restarted if needed, type and logData
 * are queued, and the callback result goes with the listener to dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal suspend fun sendNXLogTask(
    listener: NXPAnalyticsListener?,
    type: String?,
    logData: String?,
) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.d(message = "NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE), listener)
        return
    }


    // Called with false before enqueueLog, matching sendFunnelTask.
    NXPNXLog.restartLogSenderIfNeeded(false)

    ToyLog.dd("NXLog.sendNXLog")
    // type and logData may be null and are forwarded unchanged.
    NXDAnalytics.enqueueLog(type, logData){
        NXPNXLog.dispatchResult(it, listener)
    }


}
