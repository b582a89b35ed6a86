/*
 * Uploads local files in parts. One backend call returns pre-signed part URLs for every file. Each
 * file is then read in fixed-size chunks, and each chunk is PUT to its URL, keeping the ETag and
 * part number returned for each part. uploadFilesToS3 drives the flow file by file and reports
 * progress as bytes sent so far against the total.
 */
package io.lorralor.sharedmodule.utils

import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import okio.FileSystem
import okio.Path.Companion.toPath
import kotlin.math.ceil

object KmmUploader {
    private val fileSystem: FileSystem = FileSystemProvider.INSTANCE.fileSystem
    /**
     * The test system types use the apptest route, and every other type uses the default route.
     */
    private val uploadPath: String = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> "api/apptest/getUploadUrls"
            else -> {
                "api/getUploadUrls"
            }
        }

    // Size of each uploaded part: 5 MiB
    private const val chunkSize = 5242880L

    /**
     * A 12 MiB file gives 12/5 = 2.4, which rounds up to 3 parts, while an empty file gives 0
     * parts.
     */
    private fun countParts(path: String): Int = ceil(getFileSize(path) / chunkSize.toDouble()).toInt()

    private fun totalSize(paths: List<String>): Long = paths.sumOf {
            getFileSize(it)
        }

    // Reads the file part by part and PUTs each chunk to its pre-signed URL.
    private suspend fun uploadChunkedFile(
        destination: String,
        parts: List<String>,
        onProgress: (Long) -> Unit
    ): List<Map<String, Any?>> = fileSystem.read(destination.toPath()) {
        // Each part takes up to chunkSize bytes; when fewer remain, request returns false and
        // whatever is left is read, so the last part is usually shorter.
        parts.mapIndexed { index, part ->
            val chunk = if (request(chunkSize)) readByteArray(chunkSize) else readByteArray()

            // A fresh client is created for every part and closed by use once its PUT returns.
            Platform.createHttpClient().use { client ->
                val statement = client.prepareRequest {
                    url(part)
                    setBody(chunk)
                    method = HttpMethod.Put
                }
                val res = statement.execute()

                // Progress advances only after the PUT has finished, by that chunk's actual size.
                onProgress(chunk.size.toLong())
                // Part numbers are 1-based, so the first URL becomes PartNumber 1.
                mapOf(
                    "ETag" to res.headers["ETag"],
                    "PartNumber" to index + 1
                )
            }
        }
    }

    private suspend fun getUploadInfoList(paths: List<String>, type: String, isSecure: Boolean): List<UploadInfo> {
        val filesInfo = paths.map {
            mapOf(
                "fileName" to it,
                "partCounts" to countParts(it)
            )
        }

        // The reply is an object whose "result" holds the list, one entry per file.
        val uploadInfos = (KmmNetworkManager.routeCall(
            uploadPath,
            mapOf(
                "filesInfo" to filesInfo,
                "type" to type,
                "isSecure" to isSecure
            ),
            true
        )?.let { Platform.parseJsonResult(it.toString()) } ?: listOf<Map<String, Any>>()) as List<Map<String, Any>>
        return uploadInfos.map { UploadInfo(it) }
    }

    /**
     * A file whose metadata reports no size counts as 0 bytes.
     */
    private fun getFileSize(path: String): Long = fileSystem.metadata(path.toPath()).size ?: 0


    /**
     * A null path becomes an empty list, so single throws unless exactly one result comes back.
     */
    suspend fun uploadFileToS3(
        path: String?,
        destination: String,
        isSecure: Boolean = false,
        onProgress: (Long, Long) -> Unit = { _, _ -> }
    ): Map<String, Any?> = uploadFilesToS3(listOfNotNull(path), destination, isSecure, onProgress).single()


    suspend fun uploadFilesToS3(
        paths: List<String>,
        destination: String,
        isSecure: Boolean = false,
        onUploadProgress: (Long, Long) -> Unit = { _, _ -> }
    ): List<Map<String, Any?>> {
        val totalSize = totalSize(paths)
        var progress = 0L

        val onProgress =  { bytes: Long ->
            progress += bytes
            onUploadProgress(progress, totalSize)
        }

        val uploadInfos = getUploadInfoList(paths, destination, isSecure)

        val netUploadInfos: MutableList<Map<String, Any?>> = ArrayList()

        // zip stops at the shorter list, so a path with no matching upload info is silently
        // skipped.
        uploadInfos.zip(paths).forEach {
           val (uploadInfo, path) = it

            val parts = uploadChunkedFile(path, uploadInfo.parts, onProgress)

            netUploadInfos.add(
                mapOf(
                    "uploadId" to uploadInfo.uploadId,
                    "key" to uploadInfo.key,
                    "parts" to parts,
                    "isSecure" to isSecure
                )
            )
        }

        // This final call reports completion even when no bytes were sent.
        onUploadProgress(totalSize, totalSize)
        return netUploadInfos

    }
}
