/*
 * Wraps a decoded result as a nullable raw JSON array, leaving element decoding to callers.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
data class ParseCloudCallArrayResponse(
    val result: JsonArray?,
)
