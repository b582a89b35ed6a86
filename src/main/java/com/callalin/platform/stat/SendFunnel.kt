/*
 * Enqueues a funnel log under funnelName after the initialization check and a request to restart
 * the log sender if needed. Both enqueue branches report through NXPNXLog.dispatchResult. The
 * branch only decides what info is sent and whether it is logged.
 */
package com.callalin.platform.stat

import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal suspend fun sendFunnelTask(
    listener: NXPAnalyticsListener?,
    funnelInfo: String?,
    funnelName: String?,
) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE), listener)
        return
    }


    // This runs after the initialization check, so an uninitialized call never touches the sender.
    NXPNXLog.restartLogSenderIfNeeded(false)

    // When NXStringUtil.isNull accepts funnelInfo, null is passed explicitly and nothing is
    // debug-logged.
    if (NXStringUtil.isNull(funnelInfo)) {
        NXDAnalytics.enqueueFunnelLog(funnelName, null){
            NXPNXLog.dispatchResult(it, listener)
        }
        return
    }

    ToyLog.dd("NXLog : enqueueLog $funnelInfo")
    NXDAnalytics.enqueueFunnelLog(funnelName, funnelInfo){
        NXPNXLog.dispatchResult(it, listener)
    }
}
