package com.callalin.core_ktx.core.extensions

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSONObject to base64 String
 *
 * @return String
 */
fun JSONObject.base64EncodeStr(flags: Int = Base64.NO_WRAP): String {
    // toByteArray() encodes as UTF-8. NO_WRAP by default, so the result has no line breaks.
    return Base64.encodeToString(this.toString().toByteArray(), flags)
}

/**
 * JSONArray to base64 String
 *
 * @return String
 */
fun JSONArray.base64EncodeStr(flags: Int = Base64.NO_WRAP): String {
    // Encoded the same way as the JSONObject version: UTF-8 bytes, and no line breaks by default.
    return Base64.encodeToString(this.toString().toByteArray(), flags)
}
