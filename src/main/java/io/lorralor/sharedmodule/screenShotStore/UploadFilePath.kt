package io.lorralor.sharedmodule.screenShotStore

import kotlinx.serialization.Serializable

/**
 * Internal, so only this module builds it.
 */
@Serializable
internal data class UploadFilePath(
    val commandID: String,
    val fileList: List<String>
)
