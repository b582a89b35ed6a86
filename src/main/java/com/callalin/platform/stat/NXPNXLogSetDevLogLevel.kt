/*
 * Sets the developer log level on NXDAnalytics for an initialized NXPNXLog and hands the SDK's
 * result to the listener through dispatchResult; uninitialized calls get a NXLOG_NOT_INITIALIZE
 * failure result.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun NXPNXLog.setDevLogLevelTask(
    listener: NXPAnalyticsListener?,
    level: Int
) {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.")
        dispatchResult(
            NXDCallbackManager.createAnalyticsResult(
                false,
                NXDErrorUtil.NXLOG_NOT_INITIALIZE
            ), listener
        )
        return
    }

    ToyLog.dd("NXLog setDevLogLevel.")
    // The level is passed through with no range check here.
    NXDAnalytics.setDevLogLevel(level) { result -> dispatchResult(result, listener) }
}
