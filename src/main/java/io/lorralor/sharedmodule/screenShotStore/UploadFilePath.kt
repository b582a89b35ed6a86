package io.lorralor.sharedmodule.screenShotStore

import kotlinx.serialization.Serializable

/**
 * Private top-level class, so only code in this file can build it.
 */
@Serializable
private data class UploadFilePath(
    val commandID: String,
    val fileList: List<String>
)
