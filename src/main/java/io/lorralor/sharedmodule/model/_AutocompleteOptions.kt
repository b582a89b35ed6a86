/*
 * Serializable options list plus an allowOther flag; missing fields decode to an empty list and
 * false.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _AutocompleteOptions (
    val options: List<AutocompleteOptionsContent> = emptyList(),
    val allowOther: Boolean = false
)
