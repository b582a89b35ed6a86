/*
 * Forwards a key/value pair to NXDAnalytics.setExtraCommonField and relays the SDK's result to the
 * listener through dispatchResult; when NXPNXLog is not initialized, a NXLOG_NOT_INITIALIZE
 * failure is dispatched and nothing is forwarded.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun NXPNXLog.setExtraCommonFieldTask(
    listener: NXPAnalyticsListener?,
    key: String?,
    value: String?
) {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        dispatchResult(
            NXDCallbackManager.createAnalyticsResult(
                false,
                NXDErrorUtil.NXLOG_NOT_INITIALIZE
            ), listener
        )
        return
    }

    ToyLog.dd("NXLog setExtraCommonField. key : \"$key\" value : \"$value")

    // A null key or value is forwarded as it is, with no check here.
    NXDAnalytics.setExtraCommonField(key, value) { result -> dispatchResult(result, listener) }
}
