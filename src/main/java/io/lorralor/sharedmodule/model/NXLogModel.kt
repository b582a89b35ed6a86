/*
 * Pairs a key with JSON text that is parsed once into an object.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

data class NXLogModel(
    val key: String,
    private val jsonString: String,
) {
    /**
     * Parsing happens at construction, so malformed JSON or a non-object root throws when the
     * model is built.
     */
    val jsonObject: JsonObject = Json.parseToJsonElement(jsonString).jsonObject

    override fun toString(): String {
        return "KmmNXLogModel(key='$key', data=$jsonObject)"
    }
}

typealias NxLog = NXLogModel
