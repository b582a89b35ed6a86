/*
 * Serializable feedback payload pairing a quick-feedback id and sid with completed upload records.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import kotlinx.serialization.Serializable

@Serializable
data class PostFeedbackRequest(
    val quickFeedbackId: String,
    val sid: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
