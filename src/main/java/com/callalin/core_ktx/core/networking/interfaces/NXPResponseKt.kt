/*
 * Renames alternate error keys in a JSON object string to errorCode, errorText and errorDetail,
 * using the names from an NXPCustomDeserializeField rule, and returns the re-serialized JSON. The
 * String extension only delegates to the two-argument function. Its JvmName keeps the two from
 * having the same JVM signature.
 */
package com.callalin.core_ktx.core.networking.interfaces

import org.json.JSONObject

internal fun convertCustomDeserializeFieldIfNeeded(
    originalJson: String,
    deserializeRule: NXPCustomDeserializeField
): String {
    // Throws JSONException when the input is not a JSON object. The output can differ in key order
    // and spacing even when nothing is renamed.
    val jsonObject = JSONObject(originalJson)
    if (jsonObject.has(deserializeRule.alternateErrorCodeName)) {
        val valueToBeChanged = jsonObject.get(deserializeRule.alternateErrorCodeName)
        jsonObject.remove(deserializeRule.alternateErrorCodeName)
        // Any existing errorCode is overwritten. For example, {"code":5} with
        // alternateErrorCodeName "code" becomes {"errorCode":5}.
        jsonObject.put("errorCode", valueToBeChanged)
    }
    if (jsonObject.has(deserializeRule.alternateErrorTextName)) {
        val valueToBeChanged = jsonObject.get(deserializeRule.alternateErrorTextName)
        jsonObject.remove(deserializeRule.alternateErrorTextName)
        jsonObject.put("errorText", valueToBeChanged)
    }
    if (jsonObject.has(deserializeRule.alternateErrorDetailName)) {
        val valueToBeChanged = jsonObject.get(deserializeRule.alternateErrorDetailName)
        jsonObject.remove(deserializeRule.alternateErrorDetailName)
        jsonObject.put("errorDetail", valueToBeChanged)
    }
    return jsonObject.toString()
}

@JvmName("convertCustomDeserializeFieldOf")
internal fun String.convertCustomDeserializeFieldIfNeeded(deserializeRule: NXPCustomDeserializeField): String =
    convertCustomDeserializeFieldIfNeeded(this, deserializeRule)
