package com.callalin.core_ktx.core.log.logger

import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import kotlin.time.Duration

/**
 * Shared by every scheduled action, so actions from separate schedules never run at the same time.
 */
val mutex = Mutex()


inline fun <reified T : Any> T.asMap(): Map<String, Any?> {
    val props = T::class.members.associateBy { it.name }
    return props.keys.associateWith { props[it]?.call(this) }
}


fun scheduleCoroutineAtFixedRate(
    scope: CoroutineScope,
    period: Duration,
    initialDelay: Duration = Duration.INFINITE,
    action: RunnableCoroutine
) {
    scope.launch {
        delay(initialDelay)

        while (true) {
            // Each run is serialized through the shared mutex
            launch {
                mutex.withLock {
                    action.run()
                }
            }

            delay(period)

            if (period == Duration.INFINITE) {
                break
            }
        }
    }
}


@Suppress("unchecked_cast")
internal fun maskPersonalDataInObject(`object`: Any?): Any? {

    if (`object` == null || `object`::class.java.isPrimitive || `object` is Byte
        || `object` is Short || `object` is Int || `object` is Long
        || `object` is Float || `object` is Double || `object` is Char
        || `object` is Boolean || `object` is Void
    ) {
        return `object`
    }

    if (`object` is String) {
        return if (`object`.containsEmail()) `object`.getMaskedEmail() else `object`
    }

    if (`object`::class.isData) {
        // The members of a data class go through the map branch, so hidden keys apply to them too.
        return maskPersonalDataInObject(`object`.asMap())
    }

    if (`object` is Bundle) {
        return maskPersonalDataInObject(
            buildMap {
                for (key: String? in `object`.keySet()) {
                    put(key, `object`[key] ?: "null")
                }
            }
        )
    }

    if (`object` is List<*>) {
        return `object`.map(::maskPersonalDataInObject)
    }

    if (`object` is Map<*, *>) {
        // Values under these keys (compared ignoring case) are replaced with "hidden"
        val fixedKeys = listOf(
            "pw", "password", "pass_word", "passwd",
            "token", "thirdPartyToken", "accessToken",
            "key_accessToken",
            "nptoken",
            "access_Token",
            "PhoneNumber", "Phone_Number",
        )
        val map = `object` as Map<Any?, Any?>
        return map.keys
            .filterNotNull()
            .associateWith {
                val key = it
                // Only String keys are checked against the hidden list.
                if (key is String) {
                    for (k in fixedKeys) {
                        if (k.equals(key, ignoreCase = true)) {
                            return@associateWith "hidden"
                        }
                    }
                }
                // Null values become the string "null", and nested values are masked recursively.
                maskPersonalDataInObject(map[key]) ?: "null"
            }
    }

    // Any other type is reduced to its toString text.
    return `object`.toString()
}


internal fun <K, V> toJsonString(map: HashMap<K, V>) = JSONObject(map).toString()
