/*
 * Routes log calls to loggers kept in a map keyed by class, so there is at most one logger of each
 * kind. log captures the caller's frame once and passes the same record to every registered logger
 * in insertion order, starting with the Plex logger added at start-up. A logcat logger joins only
 * after setupLogcatLogger finds a particular controller app installed, checked by its
 * signing-certificate digest.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import android.util.Base64
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.logger.NXPLogcatLogger
import com.callalin.core_ktx.core.log.logger.NXPLogger
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import java.security.MessageDigest

internal object NXPLogManager {

    private val loggers = mutableMapOf<Class<out NXPLogger>, NXPLogger>().apply {
        put(NXPPlexLogger::class.java, NXPPlexLogger)
    }

    private fun extractStackTrace(): NXPStackTraceInfo {
        // Assumes a fixed call depth from ToyLog through log to here. Calling this from any other
        // depth reports the wrong frame.
        var requiredTraceIndex = 5

        // When the call comes through ToyLog, the actual caller is one frame further up.
        if (Thread.currentThread().stackTrace[requiredTraceIndex].className == ToyLog::class.java.name) {
            ++requiredTraceIndex
        }

        // Keeps only the simple class name: "a.b.Foo" becomes "Foo".
        Thread.currentThread().stackTrace[requiredTraceIndex].apply {
            return NXPStackTraceInfo(
                className = className.substring(className.lastIndexOf(".") + 1),
                methodName = methodName,
                lineNumber = lineNumber.toString(),
            )
        }
    }

    internal fun isToyControllerAppInstalled(packageManager: PackageManager): Boolean {
        try {
            // Throws when the package is absent, and the catch below turns that into false.
            packageManager.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNATURES).apply {
                if (signatures.isNullOrEmpty()) return false
            }.let {
                MessageDigest.getInstance("SHA-1").apply {
                    for (signature in it.signatures!!) {
                        signature.toByteArray().run {
                            update(this)
                            // digest() also resets the hasher, so each signature is hashed on its
                            // own. Base64.DEFAULT appends a newline, which the expected string
                            // includes.
                            if (Base64.encodeToString(digest(), Base64.DEFAULT) == "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n") {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ToyLog.d(message = "ToyControllerApp was not installed.")
        }

        return false
    }

    private fun parseVarargs(vararg params: Any): Map<String, Any> {
        // Pairs the arguments into key/value entries: ("a", 1, "b") gives {a=1, b="null value"}. A
        // repeated key keeps its last value.
        return params.asList().chunked(2).associate {
            it[0].toString() to if (1 <= it.lastIndex) it[1] else "null value"
        }
    }

    fun log(logLevel: NXPLogLevel, category: NXPLogCategory?, integrationTestCode: NXPIntegrationTestCode, message: String, features: Map<Any, Any?>?) {
        if (loggers.isEmpty()) return

        // Captured once so that every logger reports the same origin.
        val stackTraceInfo = extractStackTrace()

        loggers.forEach {
            it.value.addLog(logLevel, category, integrationTestCode.name, message, features, stackTraceInfo)
        }
    }

    fun setSendToServer(isSend: Boolean) {
        (loggers[NXPPlexLogger::class.java] as NXPPlexLogger?)?.setSendToServer(isSend)
    }

    fun setupLogcatLogger(packageManager: PackageManager) {
        // Makes repeated calls harmless, because the install check runs only while no logcat
        // logger is registered.
        if (loggers[NXPLogcatLogger::class.java] != null) return

        if (isToyControllerAppInstalled(packageManager)) {
            loggers[NXPLogcatLogger::class.java] = NXPLogcatLogger()
        }
    }
}
