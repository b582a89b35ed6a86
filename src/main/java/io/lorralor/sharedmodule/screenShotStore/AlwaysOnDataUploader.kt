package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.model.KmmS3Uploader
import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import io.lorralor.sharedmodule.model.S3UploadUrl
import io.lorralor.sharedmodule.utils.KmmUtility

class AlwaysOnDataUploader<T>(
    capacity: Int,
    private val uploadUrlGeneratorPath: String,
    private val uploadCompletePath: String,
    private val extension: String,
    private val uploadBodyConverter: (T) -> Any,
    private val size: (T) -> Any?,
    private val onRemove: (T, Long) -> Unit = { _, _ -> Unit }
) {
    private val dataStore = FixedSizeQueue<AlwaysOnData<T>>(capacity, ::onRemoveAlwaysOnData)

    private suspend fun uploadFile(
        uploadInfo: S3UploadUrl, data: T
    ): S3UploadCompleteInfo {
        return uploadInfo.let {
            KmmS3Uploader.uploadFile(
                it, uploadBodyConverter(data), size(data).toString()
            )
        }
    }

    private suspend fun getUploadInfoList(
        commandID: String, screenShotList: List<AlwaysOnData<T>>
    ): List<Pair<S3UploadUrl, T>> {
        // first() and last() throw on an empty list, which happens when nothing falls in the
        // interval; send catches it, so nothing is uploaded.
        KmmUtility.printLog("${screenShotList.first().timeMillis} ~ ${screenShotList.last().timeMillis}" +
                " (${screenShotList.size} files)")

        // Names come from the enqueue timestamp, e.g. 1234 with ".jpg" gives "1234.jpg", so two
        // entries in the same millisecond share a name.
        val uploadPaths = screenShotList.map { "${it.timeMillis}$extension" }

        val uploadInfoList =
            KmmNetworkManager.sdkCall<List<S3UploadUrl>>(
                uploadUrlGeneratorPath,
                UploadFilePath(commandID, uploadPaths)
            )

        // Pairs are matched by index, so URLs must come back in the order of uploadPaths; zip
        // drops any extra on either side.
        return uploadInfoList.zip(screenShotList.map { it.payload })
    }

    private fun onRemoveAlwaysOnData(data: AlwaysOnData<T>) {
        onRemove(data.payload, data.timeMillis)
    }

    private fun isIdentityAvailable(): Boolean {
        return KmmIdentityManager.npToken != null &&
                KmmIdentityManager.memberSn != null &&
                KmmIdentityManager.serviceId != null
    }

    /**
     * [T] 업로드할 데이터
     */
    fun enqueue(data: T?) {
        if (data == null) return
        dataStore.add(AlwaysOnData(data, DateTimeProvider.Default.now().epochMillis))
    }

    /**
     * Removes all queued data, passing each to [onRemove].
     */
    fun flush() {
        for (data in dataStore.getAll()) {
            onRemoveAlwaysOnData(data)
        }
        dataStore.clear()
    }

    /**
     * @param commandID [String] command ID
     * @param timeIntervalInMillis [Long] timeInterval in millis
     */
    suspend fun send(
        commandID: String,
        timeIntervalInMillis: Long
    ) {
        // Without identity nothing is sent and the queue is left as is.
        if (!isIdentityAvailable()) return
        // time interval option
        val timeIntervalStart = DateTimeProvider.Default.now().epochMillis - timeIntervalInMillis
        // Keeps entries no older than the interval, e.g. now 10_000 and interval 3_000 keep
        // timeMillis >= 7_000. Sent entries stay queued.
        val timeFilteredData = dataStore.getAll().filter { it.timeMillis >= timeIntervalStart }

        try {
            // Uploads run one after another; any failure skips the complete call for the whole
            // batch.
            getUploadInfoList(commandID, timeFilteredData)
                .map { (uploadInfo, data) ->
                    uploadFile(uploadInfo, data)
                }.let { completeInfoList ->
                    KmmNetworkManager.sdkCall<Any>(
                        uploadCompletePath,
                        CompleteRequest(commandID, completeInfoList)
                    )
                }

            KmmUtility.printLog("Send AlwaysOnDataUpload end")
            KmmIdentityManager.debugLog("acme: Successfully sent all AlwaysOnDataUpload")
        } catch (e: Throwable) {
            KmmUtility.printLog("Send AlwaysOnDataUpload fail")
            KmmIdentityManager.debugLog("acme: Failed sending AlwaysOnDataUpload - $e")
            KmmUtility.printLog(e.toString())
        }
    }
}
