/*
 * Sends one body with an HTTP PUT to the URL in an S3UploadUrl and returns completion info that
 * pairs the URL's uploadId and key with the response's ETag. Each call creates its own client and
 * closes it in finally.
 */
package io.lorralor.sharedmodule.model

import io.ktor.client.request.headers
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmIdentityManager

object KmmS3Uploader {
    suspend inline fun <reified T> uploadFile(
        uploadUrl: S3UploadUrl,
        body: T?,
        contentLength: Any
    ) : S3UploadCompleteInfo {
        KmmIdentityManager.debugLog("uploadFile " + uploadUrl.url)
        val client = Platform.createHttpClient()
        try {
            val key = uploadUrl.key
            val uploadId = uploadUrl.uploadId
            val response = client.put(uploadUrl.url) {
                setBody(body)
                headers {
                    // Any contentLength works, because only its toString() is sent as the header
                    // value.
                    append(HttpHeaders.ContentLength, contentLength.toString())
                }
            }
            // If the ETag header is missing, !! throws NullPointerException; the client is still
            // closed before the exception leaves.
            val etag = response.headers[HttpHeaders.ETag]!!
            return S3UploadCompleteInfo(uploadId, key, etag)
        } finally {
            client.close()
        }
    }
}
