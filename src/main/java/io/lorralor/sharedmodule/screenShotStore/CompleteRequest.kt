/*
 * Pairs a command ID with a list of S3 upload completion info, serializable through
 * kotlinx.serialization.
 */
package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import kotlinx.serialization.Serializable

@Serializable
internal data class CompleteRequest(
    val commandID: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
