/*
 * Serializable wrapper whose single boolean field is named result.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ParseCloudCallBooleanResponse(
    val result: Boolean
)
