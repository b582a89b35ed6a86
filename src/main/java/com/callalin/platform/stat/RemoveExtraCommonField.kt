/*
 * Asks NXDAnalytics to drop an extra common field by key once NXPNXLog is initialized. Its
 * completion result, or an NXLOG_NOT_INITIALIZE failure when not initialized, is handed with the
 * listener to NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal suspend fun removeExtraCommonFieldTask(
    listener: NXPAnalyticsListener?,
    key: String?,
) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE), listener)
        return
    }

    ToyLog.dd("NXLog removeExtraCommonField. key : \"" + key)
    // key may be null and is passed on as is.
    NXDAnalytics.removeExtraCommonField(key){
        NXPNXLog.dispatchResult(it, listener)
    }

}
