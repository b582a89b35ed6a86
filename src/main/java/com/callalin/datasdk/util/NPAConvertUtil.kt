package com.callalin.datasdk.util

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NPAConvertUtil {

    private val gson = GsonBuilder()
        .serializeNulls()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()

    private val mapType = object : TypeToken<MutableMap<String, Any?>>() {}.type

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss.SSS" in the device time zone.
     */
    @JvmStatic
    fun convertToTimeString(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(time))

    @JvmStatic
    fun convertMapToString(map: Map<*, *>): String = gson.toJson(map)

    /**
     * One JSON object per line.
     */
    @JvmStatic
    fun convertJsonToNdjson(list: List<Map<String, Any?>>): String =
        list.joinToString(separator = "\n", postfix = "\n") { gson.toJson(it) }

    /**
     * Numbers and numeric strings give their long value; anything else gives 0.
     */
    @JvmStatic
    fun convertToLong(value: Any?): Long = when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull() ?: 0L
        else -> 0L
    }

    /**
     * A JSON object as a map, or null when the text is null or no JSON object.
     */
    @JvmStatic
    fun fromJson(json: String?): MutableMap<String, Any?>? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<MutableMap<String, Any?>>(json, mapType)
        } catch (e: Exception) {
            NXDLogger.e("fromJson failed : $e")
            null
        }
    }
}
