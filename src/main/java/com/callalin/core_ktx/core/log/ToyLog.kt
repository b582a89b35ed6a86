package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory

/**
 * Public entry point for logging. Each method fixes a level and forwards to NXPLogManager, which
 * reads this caller's frame from the stack, so these calls must stay one step away from the
 * manager.
 */
object ToyLog {

    /**
     * Logs at DEBUG tagged with the given integration test code. The other methods use NotDefine.
     */
    fun it(category: NXPLogCategory, integrationTestCode: NXPIntegrationTestCode, message: String) {
        NXPLogManager.log(NXPLogLevel.DEBUG, category, integrationTestCode, message, emptyMap())
    }

    /**
     * v and dd send a null category and no features.
     */
    fun v(message: String) {
        NXPLogManager.log(NXPLogLevel.VERBOSE, null, NXPIntegrationTestCode.NotDefine, message, emptyMap())
    }

    fun dd(message: String) {
        NXPLogManager.log(NXPLogLevel.DEVELOP, null, NXPIntegrationTestCode.NotDefine, message, emptyMap())
    }

    /**
     * Defaults to category NONE and no features.
     */
    fun d(category: NXPLogCategory = DefaultCategory.NONE, message: String, features: Map<Any, Any?> = emptyMap()) {
        NXPLogManager.log(NXPLogLevel.DEBUG, category, NXPIntegrationTestCode.NotDefine, message, features)
    }

    fun i(category: NXPLogCategory, message: String, features: Map<Any, Any?> = emptyMap()) {
        NXPLogManager.log(NXPLogLevel.INFO, category, NXPIntegrationTestCode.NotDefine, message, features)
    }

    fun e(category: NXPLogCategory, message: String, features: Map<Any, Any?> = emptyMap()) {
        NXPLogManager.log(NXPLogLevel.ERROR, category, NXPIntegrationTestCode.NotDefine, message, features)
    }

    /**
     * Affects only the Plex logger, and does nothing if that logger is not registered.
     */
    fun setSendToServer(isSend: Boolean) {
        NXPLogManager.setSendToServer(isSend)
    }

    /**
     * Logcat output stays off unless the controller app check passes. Once a logcat logger exists,
     * later calls do nothing.
     */
    fun setupLogcatLogger(packageManager: PackageManager) {
        NXPLogManager.setupLogcatLogger(packageManager)
    }
}
