/*
 * Forwards a user key name and value to NXDAnalytics.assignInfoUser once NXPNXLog is initialized,
 * and reports the outcome to the optional listener through dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

@Suppress("unused")
internal fun NXPNXLog.assignInfoUserTask(analyticsListener: NXPAnalyticsListener?, keyTypeName: String?, keyTypeValue: Any?) {
    // Before initialization the SDK is never called, and the listener gets a failed result
    // carrying NXLOG_NOT_INITIALIZE.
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

    ToyLog.dd("NXLog enqueue assignInfoUser.")
    NXDAnalytics.assignInfoUser(
        keyTypeName, keyTypeValue
    ) { analyticsResult ->
        dispatchResult(
            analyticsResult,
            analyticsListener
        )
    }
}
