package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.manager.KmmNetworkManager
import kotlinx.coroutines.launch

/**
 * Holds the latest continuous screenshots (JPEG bytes) and uploads those inside a command's time
 * window when a screen-capture command fires.
 */
class ScreenShotStore private constructor() {
    private val uploader = AlwaysOnDataUploader<ByteArray>(
        capacity = CAPACITY,
        uploadUrlGeneratorPath = "/screenShotUploadUrls",
        uploadCompletePath = "/screenShot",
        extension = ".jpg",
        uploadBodyConverter = { it },
        size = { it.size }
    )

    fun save(pngData: ByteArray?) = uploader.enqueue(pngData)

    fun clear() = uploader.flush()

    fun saveCapture(commandID: String, timeIntervalInMillis: Long) {
        KmmNetworkManager.scope.launch { uploader.send(commandID, timeIntervalInMillis) }
    }

    companion object {
        // One capture a second: the last minute is kept.
        private const val CAPACITY = 60

        val instance = ScreenShotStore()
    }
}
