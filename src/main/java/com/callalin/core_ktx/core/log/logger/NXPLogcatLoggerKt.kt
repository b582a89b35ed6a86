/*
 * Turns a map into compact JSON text using org.json's JSONObject, without indentation.
 */
@file:JvmName("NXPLogcatLoggerKt")

package com.callalin.core_ktx.core.log.logger

import org.json.JSONObject

internal fun <K, V> Map<K, V>.toPrettyJsonString(): String {
    return JSONObject(this as Map<*, *>).toString()
}
