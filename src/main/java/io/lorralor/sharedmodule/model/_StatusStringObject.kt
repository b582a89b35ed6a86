/*
 * Serializable trio of optional strings; missing keys decode as empty, while explicit nulls stay
 * null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusStringObject(
    val status: String? = "",
    val required: String? = "",
    val completed: String? = "",
)
