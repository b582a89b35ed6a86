/*
 * Serializable record of a finished task; all fields default, so absent keys decode.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class CompletedTask(
    val type: String? = null,
    val date: Long = 0,
    val fromUser: String? = null,
)
