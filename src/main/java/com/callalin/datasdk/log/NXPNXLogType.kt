package com.callalin.datasdk.log

/**
 * The NXLog types the SDK itself writes.
 */
enum class NXPNXLogType(val logType: String) {
    Initialize("initialize"),
    Stability("stability"),
    Funnel("Mobile_Funnel"),
    DevLog("NXLog_DevLog"),
    InfoUser("Info_User"),
    SystemSnapshot("NXLog_SystemSnapshot"),
    InternalStage("NXLog_InternalStage")
}
