package com.callalin.datasdk.log

/**
 * The log written once per initialize; it carries the game's custom config, if any.
 */
class NXPInitializeLog : NXPLog(false, NXPNXLogType.Initialize.logType, 2) {

    private var customConfig: Map<String, Any>? = null

    fun setCustomConfig(customConfig: Map<String, Any>) {
        this.customConfig = customConfig
    }

    override fun createLogBody(): Boolean {
        logBody["customconfig"] = customConfig ?: emptyMap<String, Any>()
        return true
    }
}
