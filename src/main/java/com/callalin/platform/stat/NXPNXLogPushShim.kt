package com.callalin.platform.stat

// TEMPORARY: only the two NXPNXLog members the push and locale code call, until branch datasdk brings
// the real NXPNXLog (src/parked/java/com/callalin/platform/stat/NXPNXLog.kt) into the build. Delete this
// file when it does. Logs are dropped here.
internal object NXPNXLog {
    fun sendNXLog(type: String?, logData: String?) {}
    fun setAppLocale(locale: String?) {}
}
