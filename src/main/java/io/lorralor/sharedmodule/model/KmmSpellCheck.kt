/*
 * Serializable holder for spell-check output; both fields are optional and default to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSpellCheck(val possible: List<String>? = null, val correct: String? = null)
