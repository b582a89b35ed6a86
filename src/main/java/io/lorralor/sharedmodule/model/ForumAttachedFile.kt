/*
 * Serializable attached-file record whose toMap always yields both path and size keys, with size
 * possibly null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedFile(
    val path: String,
    val size: List<Int>? = null,
) {
    fun toMap() = mapOf("path" to path, "size" to size)
}
