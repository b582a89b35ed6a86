/*
 * Serializable file record whose url defaults to null, so input lacking url still decodes.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmParseFile(
    val url: String? = null,
)
