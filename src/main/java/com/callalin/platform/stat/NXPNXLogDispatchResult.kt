/*
 * Copies success, error code and error text from an NXDAnalyticsResult into an NPAnalyticsResult
 * for the listener's onComplete; with a null listener nothing is built or sent.
 */
package com.callalin.platform.stat

import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.platform.stat.result.NPAnalyticsResult

internal fun NXPNXLog.dispatchResultTask(
    analyticsResult: NXDAnalyticsResult,
    analyticsListener: NXPAnalyticsListener?
) {
    analyticsListener?.onComplete(NPAnalyticsResult().apply {
        result.success = analyticsResult.success
        errorCode = analyticsResult.errorCode
        errorText = analyticsResult.errorText

    })
}
