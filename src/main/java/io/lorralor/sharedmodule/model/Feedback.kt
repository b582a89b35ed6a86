/*
 * Serializable feedback entry that pairs an identifier with its text.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class Feedback(
    val id: String,
    val text: String
)
