/*
 * Serializable autocomplete entry: a key plus related strings, both empty by default.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AutocompleteOptionsContent(
    val key: String = "",
    val related: List<String> = emptyList(),
)
