/*
 * A serializable holder of an upload id, key and URL; none has a default, so decoding fails if any
 * is missing.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class S3UploadUrl(
    val uploadId: String,
    val key: String,
    val url: String
)
