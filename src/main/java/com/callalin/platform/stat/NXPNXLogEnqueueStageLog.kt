/*
 * Queues a stage log, made of an integer stage number and a comment, through
 * NXDAnalytics.enqueueStageLog after the shared init check and log-sender restart request.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

@Suppress("unused")
internal fun NXPNXLog.enqueueStageLogTask(analyticsListener: NXPAnalyticsListener?, stageNo: Int, comment: String?) {
    // An uninitialized logger fails fast: the listener is told NXLOG_NOT_INITIALIZE, and neither
    // the restart nor the SDK call happens.
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        dispatchResult(
            NXDCallbackManager.createAnalyticsResult(
                false,
                NXDErrorUtil.NXLOG_NOT_INITIALIZE
            ), analyticsListener
        )
        return
    }
    restartLogSenderIfNeeded(false)
    ToyLog.dd("NXLog enqueue StageLog.")
    NXDAnalytics.enqueueStageLog(
        stageNo,
        comment
    ) { analyticsResult ->
        dispatchResult(
            analyticsResult,
            analyticsListener
        )
    }
}
