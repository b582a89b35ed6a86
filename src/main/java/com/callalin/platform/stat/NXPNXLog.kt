package com.callalin.platform.stat

import com.callalin.datasdk.NXDAnalytics

/**
 * Interim part of NXPNXLog (the whole class is still parked at src/parked/java/.../NXPNXLog.kt,
 * issue 5): only the two members the store and NUILocaleManager call, sent through the NXLog data
 * SDK. The owner's full class replaces this file.
 */
internal object NXPNXLog {
    fun sendNXLog(type: String?, logData: String?) {
        NXDAnalytics.enqueueLog(type, logData)
    }

    fun setAppLocale(locale: String?) {
        locale?.let { NXDAnalytics.setAppLocale(it) }
    }
}
