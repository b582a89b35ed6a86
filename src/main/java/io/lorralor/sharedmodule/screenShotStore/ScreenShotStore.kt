package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.manager.KmmNetworkManager
import kotlinx.coroutines.launch

/**
 * The app-test screenshots of the last minutes, as JPEG bytes, one per capture tick. A screen
 * capture command uploads the ones taken within its delay before the upload, through the SDK
 * server's upload-url and upload-complete routes.
 */
class ScreenShotStore private constructor() {
    private val uploader = AlwaysOnDataUploader<ByteArray>(
        capacity = CAPACITY,
        uploadUrlGeneratorPath = "/getScreenShotUploadUrls",
        uploadCompletePath = "/completeScreenShotUpload",
        extension = ".jpg",
        uploadBodyConverter = { it },
        size = { it.size },
    )

    /** Keeps one screenshot; a null capture is dropped. */
    fun save(jpeg: ByteArray?) = uploader.enqueue(jpeg)

    fun clear() = uploader.flush()

    /** Uploads, for commandId, the screenshots of the last delayMillis. */
    fun saveCapture(commandId: String, delayMillis: Long) {
        KmmNetworkManager.scope.launch { uploader.send(commandId, delayMillis) }
    }

    companion object {
        // five minutes of one-second captures
        private const val CAPACITY = 300

        val instance = ScreenShotStore()
    }
}
