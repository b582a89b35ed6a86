package com.callalin.platform.stat

import com.callalin.core_ktx.core.utils.NXPNXLogDelegate

/**
 * The NXLog module as other modules see it: its one instance sends each log through [NXPNXLog].
 */
class NXLog private constructor() : NXPNXLogDelegate {

    override fun sendNXLog(key: String, jsonData: String?) {
        NXPNXLog.sendNXLog(key, jsonData)
    }

    companion object {
        private val instance = NXLog()

        @JvmStatic
        fun getInstance(): NXPNXLogDelegate = instance
    }
}
