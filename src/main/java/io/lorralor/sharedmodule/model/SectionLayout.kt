/*
 * Mutable serializable layout of question, item and grid strings; every field defaults to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SectionLayout(
    var question: String? = null,
    var item: String? = null,
    var grids: List<String>? = null
)
