/*
 * Converts between JSON text, Gson trees and objects through three lazily built Gson instances
 * that share the adapters set up in defaultGsonBuilder. defaultGson leaves out null members.
 * serializeNullsGson writes them and decodes NXToySession through NXPToySessionDeserializer, and
 * prettyGson does the same with indentation. Every fromObject overload decodes with
 * serializeNullsGson, and the key readers build on its JsonElement form. The string reformatters
 * and key readers catch their own failures and fall back to the input, -1 or an empty string,
 * while the plain fromObject overloads let Gson errors reach the caller.
 */
package com.callalin.core_ktx.core.utils

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import java.lang.reflect.Type
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4
import org.json.JSONException
import org.json.JSONObject

object NXPJsonUtil {

    private val defaultGson: Gson by lazy { defaultGsonBuilder().create() }

    /**
     * Public rather than private because the public inline fromObject below is expanded at call
     * sites and may only reach public members.
     */
    val serializeNullsGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(
                NXToySession::class.java, NXPToySessionDeserializer()
            )
            .serializeNulls()
            .create()
    }

    private val prettyGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .setPrettyPrinting()
            .create()
    }

    internal fun defaultGsonBuilder(): GsonBuilder = GsonBuilder().apply {
        registerTypeAdapter(JSONObject::class.java, JSONObjectDeserializer())
        registerTypeAdapter(JSONObject::class.java, JSONObjectSerializer())

        registerTypeAdapter(Function0::class.java, Function0InstanceCreator())
        registerTypeAdapter(Function1::class.java, Function1InstanceCreator())
        registerTypeAdapter(Function2::class.java, Function2InstanceCreator())
        registerTypeAdapter(Function3::class.java, Function3InstanceCreator())
        registerTypeAdapter(Function4::class.java, Function4InstanceCreator())
        disableHtmlEscaping()
    }

    // START: utils
    fun fromJsonString(jsonString: String?) =
        JsonParser().run {
            // Only a JSON object passes. An array, a primitive or JSON null gives null, and so
            // does malformed text, because its JsonSyntaxException is a JsonParseException.
            try {
                parse(jsonString)
                    .takeIf { it.isJsonObject && !it.isJsonNull }
                    ?.asJsonObject
            } catch (ignore: JsonParseException) {
                null
            }
        }

    /**
     * Parses with a reified TypeToken; on failure the error is logged and null is returned.
     */
    inline fun <reified T> fromObject(jsonString: String): T? {
        // The anonymous TypeToken subclass keeps the full reified type, so T = List<Foo> reaches
        // Gson with its element type instead of an erased List.
        return try {
            return serializeNullsGson.fromJson(jsonString, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(
                category = DefaultCategory.COMMON,
                message = "NXPJsonUtil.fromObject exception $e\n original" +
                      "JsonString:$jsonString"
            )
            null
        }
    }
    // END: utils

    fun toDefaultJsonString(any: Any?): String? {
        return defaultGson.toJson(any)
    }

    fun toJsonString(any: Any?): String? {
        return serializeNullsGson.toJson(any)
    }

    fun toPrettyPrintingJsonString(any: Any?): String {
        return prettyGson.toJson(any)
    }

    /**
     * Members whose value is null are dropped because defaultGson does not serialize nulls, so
     * {"a":null,"b":1} becomes {"b":1}. Input that is not an object, such as an array or bad text,
     * makes parse or asJsonObject throw and is returned unchanged.
     */
    fun toDefaultJsonString(jsonString: String?): String? {
        var json: String? = jsonString
        try {
            val jsonObj = JsonParser().parse(jsonString).asJsonObject
            json = defaultGson.toJson(jsonObj)
        } catch (_ : Exception){
        }
        return json
    }

    fun toJsonString(any: Any?, type: Type?): String? {
        return serializeNullsGson.toJson(any, type)
    }

    /**
     * Same fallback as toDefaultJsonString, but nulls are kept and the output is indented.
     */
    fun toPrettyPrintingJsonString(jsonString: String?): String? {
        var json: String? = jsonString
        try {
            val jsonObj = JsonParser().parse(jsonString).asJsonObject
            json = prettyGson.toJson(jsonObj)
        } catch (_ : Exception){
        }
        return json
    }

    /**
     * A null jsonString yields null, and malformed text throws JsonSyntaxException to the caller.
     */
    fun <T> fromObject(jsonString: String?, clazz: Class<T>?): T? {
        return serializeNullsGson.fromJson(jsonString, clazz)
    }

    fun <T> fromObject(jsonString: String?, type: Type?): T? {
        return serializeNullsGson.fromJson(jsonString, type)
    }

    fun <T> fromObject(json: JsonElement, clazz: Class<T>): T? {
        return serializeNullsGson.fromJson(json, clazz)
    }

    fun <T> fromObject(jsonElement: JsonElement?, type: Type?): T? {
        return serializeNullsGson.fromJson(jsonElement, type)
    }

    /**
     * The element is read through Gson's int adapter: 7 and "7" both give 7, while "abc" throws
     * JsonSyntaxException and leaves -1. A missing key or JSON null also yields -1.
     */
    fun getIntFromJsonObject(jsonObject: JsonObject, key: String): Int {
        val value = jsonObject[key]
        var intValue = -1
        if (value != null) {
            try {
                intValue = fromObject<Number>(
                    value, Int::class.javaPrimitiveType
                )?.toInt() ?: -1
            } catch (e: JsonSyntaxException) {
            }
        }
        return intValue
    }

    /**
     * Numbers and booleans come back as their text, so 5 gives "5". An object or array value
     * throws JsonSyntaxException and, like a missing key or JSON null, yields "".
     */
    fun getStringFromJsonObject(jsonObject: JsonObject, key: String): String {
        val value = jsonObject[key]
        var stringValue = ""
        if (value != null) {
            try {
                stringValue = fromObject<String>(value, String::class.java) ?: ""
            } catch (e: JsonSyntaxException) {
            }
        }
        return stringValue
    }

    /**
     * Only objects and arrays count, so valid scalars such as 42 or "x" give false.
     */
    fun isJsonString(jsonString: String): Boolean {
        return try {
            val jsonElement = JsonParser.parseString(jsonString)
            jsonElement.isJsonObject || jsonElement.isJsonArray
        } catch (e: JsonSyntaxException) {
            false
        }
    }

    /**
     * Copies through text. An element that is not an object, such as an array, makes JSONObject
     * throw, and an empty JSONObject is returned.
     */
    class JSONObjectDeserializer : JsonDeserializer<JSONObject> {
        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext,
        ): JSONObject {
            return try {
                JSONObject(jsonElement.toString())
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }

    /**
     * Turns the JSONObject into a Map with a plain Gson and lets the context write that Map.
     * Numbers therefore pass through Gson's Double default, so 1 is written as 1.0. Any failure
     * writes {}.
     */
    class JSONObjectSerializer : JsonSerializer<JSONObject> {
        override fun serialize(
            jsonObject: JSONObject,
            type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            return try {
                val jsonObjectString = jsonObject.toString()
                val arrayMapType = object : TypeToken<ArrayMap<*, *>?>() {}.type
                val arrayMap = Gson().fromJson<Map<*, *>>(jsonObjectString, arrayMapType)
                jsonSerializationContext.serialize(arrayMap)
            } catch (e: Exception) {
                jsonSerializationContext.serialize(ArrayMap<Any, Any>())
            }
        }
    }

    @Deprecated("")
    class NXPToySessionDeserializer : JsonDeserializer<NXToySession> {
        /**
         * Each decode uses a fresh Gson without this adapter, so the call does not come back into
         * deserialize.
         */
        override fun deserialize(
            jsonElement: JsonElement?,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): NXToySession {
            ToyLog.dd("jsonElement:${jsonElement}")

            // A null or non-object element is logged and replaced by a default NXToySession.
            if (jsonElement != null && jsonElement.isJsonObject) {
                val jsonObject = jsonElement.asJsonObject
                jsonObject["userId"]?.let {
                    if (!it.isJsonNull && it.asString.isNotEmpty()) {
                        return Gson().fromJson(
                            jsonElement.toString(), NXToySession::class.java
                        )
                    }
                }

                // Fall back to npsn as the user id when userId is empty
                jsonObject["npsn"]?.let { npsn ->
                    if (!npsn.isJsonNull && npsn.asLong != 0L) {
                        // This changes the caller's element in place: {"userId":"","npsn":123}
                        // becomes {"userId":"123","npsn":123} before decoding.
                        jsonObject.addProperty("userId", npsn.asString)
                        return Gson().fromJson(
                            jsonObject.toString(), NXToySession::class.java
                        )
                    }
                }
                // Reached when neither userId nor npsn qualifies, for example when both are
                // missing or npsn is 0. The element is then decoded unchanged.
                return Gson().fromJson(jsonElement.toString(), NXToySession::class.java)
            } else {
                ToyLog.e(DefaultCategory.NONE,"jsonElement is not jsonObject.  json:$jsonElement")
                return NXToySession()
            }
        }
    }
}
