/*
 * Holds one serializable media attachment and converts it to a string-keyed map that leaves out
 * any null fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedMedia (
    val base64: String? = null,
    val size: List<Int>? = null,
    val sequence: Int = 0,
    val mediaType: String? = null,
) {
    /**
     * Sequence is always present, so with only defaults set, the result is the one-entry map with
     * sequence as 0.
     */
    fun toMap(): Map<String, Any?> =
        listOfNotNull(
            base64?.let { "base64" to it },
            size?.let { "size" to it },
            "sequence" to sequence,
            mediaType?.let { "mediaType" to it }
        ).toMap()
}
