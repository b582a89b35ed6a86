/*
 * Decodes a JSON reply whose result field holds an object or null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ParseCloudCallObjectResponse(
    val result: JsonObject?
)
