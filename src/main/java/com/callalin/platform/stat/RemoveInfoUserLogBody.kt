/*
 * Clears the info-user log body held by NXDAnalytics when NXPNXLog is initialized. The callback's
 * result, or a built NXLOG_NOT_INITIALIZE failure, is handed with the listener to
 * NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal suspend fun removeInfoUserLogBodyTask(listener: NXPAnalyticsListener?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE), listener)
        return
    }
    ToyLog.dd("Remove InfoUser LogBody")
    NXDAnalytics.removeInfoUserLogBody(){
        NXPNXLog.dispatchResult(it, listener)
    }

}
