/*
 * Forwards a non-null app locale to NXDAnalytics, but only once NXPNXLog is initialized; otherwise
 * it just logs and returns.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics

internal fun NXPNXLog.setAppLocaleTask(appLocale: String?) {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init.")
        return
    }

    ToyLog.dd("NXLog setAppLocale : $appLocale")
    appLocale?.let { NXDAnalytics.setAppLocale(it) }
}
