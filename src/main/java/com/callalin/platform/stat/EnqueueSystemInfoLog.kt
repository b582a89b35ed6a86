/*
 * Queues a system-info log through NXDAnalytics only once NXPNXLog reports it is initialized.
 * Otherwise a failure result carrying NXLOG_NOT_INITIALIZE is built and handed, with the listener,
 * to NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal suspend fun enqueueSystemInfoLogTask(
    listener: NXPAnalyticsListener?,
    extraInfo: Any?,
) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE), listener)
        return
    }

    ToyLog.dd("NXLog enqueue SystemInfoLog.")
    // extraInfo is forwarded unchecked, null included, and the callback's result goes with the
    // listener to dispatchResult.
    NXDAnalytics.enqueueSystemInfoLog(extraInfo){
        NXPNXLog.dispatchResult(it, listener)
    }
}
