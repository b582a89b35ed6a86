/*
 * Serializable pairing of a question id with its answer strings, both nullable.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAnswer(
    var questionId: String? = null,
    var answers: List<String>? = null
)
