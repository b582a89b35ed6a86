/*
 * Serializable upload-completion record with a required id, key and entity tag, where eTag is
 * stored under the key "ETag".
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class S3UploadCompleteInfo(
    val uploadId: String,
    val key: String,
    @SerialName("ETag")
    val eTag: String
)
