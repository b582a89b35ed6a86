/*
 * Serializable holder for one attached media item, with every field optional and defaulting to
 * null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class AttachedMedia(
    val objectId: String? = null,
    val url: String? = null,
    val thumbUrl: String? = null,
    val type: String? = null,
    val size: List<Int>? = null
)
