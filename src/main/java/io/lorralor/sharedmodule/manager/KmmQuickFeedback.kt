/*
 * Sends a feedback entry with attached files to the server in three stages: it asks the server for
 * one upload URL per file, PUTs each byte array to its URL and keeps the returned ETag, then POSTs
 * the feedback id, session id and those upload records. Both server calls run in
 * KmmNetworkManager.scope through suspendCoroutine, each with a fresh HTTP client closed in
 * finally, sending the same identity, platform and cached headers, and resume the caller on the
 * main thread. postQuickFeedbackFromIOS turns platform data objects into byte arrays first and
 * then takes the same path. postQuickFeedback prints and swallows failures from every stage, so
 * onComplete runs after success or failure alike.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Feedback
import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import io.lorralor.sharedmodule.model.S3UploadUrl
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object KmmQuickFeedback {

    private suspend fun getUploadUrls(
        quickFeedback: Feedback,
        sessionId: String,
        datas: List<ByteArray>,
    ): List<Pair<S3UploadUrl, ByteArray>> {
        // With no files there is no network call here, and postQuickFeedback goes straight to the
        // final POST with an empty upload list.
        if(datas.isEmpty()) return listOf()

        val request = UploadUrlsParam(
            quickFeedbackId = quickFeedback.id,
            sessionId = sessionId,
            fileCount = datas.size
        )

        // Bridges the launched coroutine back to this suspending call; each path below resumes the
        // continuation once, from the main thread, and a failure resurfaces here as a thrown
        // Throwable.
        val urls = suspendCoroutine<List<S3UploadUrl>> { continuation ->
            KmmNetworkManager.scope.launch {
                val client = Platform.createHttpClient()
                try {
                    val response: HttpResponse = client.request {
                        url(KmmIdentityManager.serverUrl + UPLOAD_URLS_PATH)
                        // The token is read while the request is built; when it is null the
                        // user-code header is left out.
                        val currentToken = KmmIdentityManager.getCurrentToken()
                        headers {
                            currentToken?.let { append("user-code", it) }
                            KmmIdentityManager.clientId?.let { append("project-name", it) }
                            append("app-system", Platform.platformName)
                            append("app-version", Platform.appVersion)
                            KmmIdentityManager.applyHeaders(this)
                            // Cached entries are appended, not set, so a name already added above
                            // gets a second value rather than replacing it.
                            for ((key, value) in KmmNetworkManager.cache) {
                                append(key, value)
                            }
                        }
                        contentType(ContentType.Application.Json)
                        setBody(request)
                        method = HttpMethod.Post
                    }

                    val result = response.body<List<S3UploadUrl>>()
                    Platform.runOnMainThread {
                        continuation.resume(result)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Pulls the server's "error" field out of the failure message when there is one
                    val errors = e.message?.split("\"error\":\"")?.toTypedArray()
                    Platform.runOnMainThread {
                        // Example: for a message ending in "error":"Invalid token"}} the second
                        // piece is Invalid token"}}, and dropping its last three characters leaves
                        // Invalid token. A second piece of five characters or fewer falls back to
                        // the whole message.
                        errors?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                            continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                        } ?: e.message?.let {
                            continuation.resumeWithException(Throwable(it))
                        } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                    }
                } finally {
                    client.close()
                }
            }
        }
        // zip pairs URLs and files by position and stops at the shorter list, so if the server
        // returns fewer URLs than files the extra files are never uploaded.
        return urls.zip(datas)
    }

    suspend fun postQuickFeedback(
        quickFeedback: Feedback,
        sessionId: String,
        datas: List<ByteArray>,
        onComplete: () -> Unit = { }
    ) {
        try {
            val params = mutableListOf<S3UploadCompleteInfo>()
            // Files are uploaded one after another, each on its own client that is closed before
            // the next starts.
            for((urlInfo, data) in getUploadUrls(quickFeedback, sessionId, datas)) {
                // Upload file into s3
                val client = Platform.createHttpClient()
                try {

                KmmIdentityManager.debugLog("uploadFile ${urlInfo.url}")

                val response: HttpResponse = client.request {
                    url(urlInfo.url)
                    setBody(data)
                    headers {
                        append(HttpHeaders.ContentLength, data.size.toString())
                    }
                    method = HttpMethod.Put
                }

                params.add(S3UploadCompleteInfo(
                    uploadId = urlInfo.uploadId,
                    key = urlInfo.key,
                    eTag = response.headers[HttpHeaders.ETag]!!
                ))
                } finally {
                    client.close()
                }
            }

            val request = PostFeedbackRequest(
                quickFeedbackId = quickFeedback.id,
                sid = sessionId,
                uploadInfoList = params
            )

            // Same request pattern as getUploadUrls, but to the feedback path and with the
            // collected upload records as the body.
            suspendCoroutine<Unit> { continuation ->
                KmmNetworkManager.scope.launch {
                    val client = Platform.createHttpClient()
                    try {
                        val response: HttpResponse = client.request {
                            url(KmmIdentityManager.serverUrl + QUICK_FEEDBACK_PATH)
                            val currentToken = KmmIdentityManager.getCurrentToken()
                            headers {
                                currentToken?.let { append("user-code", it) }
                                KmmIdentityManager.clientId?.let { append("project-name", it) }
                                append("app-system", Platform.platformName)
                                append("app-version", Platform.appVersion)
                                KmmIdentityManager.applyHeaders(this)
                                for ((key, value) in KmmNetworkManager.cache) {
                                    append(key, value)
                                }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(request)
                            method = HttpMethod.Post
                        }

                        // The response content is read as Unit, so only whether the call succeeded
                        // matters.
                        val result = response.body<Unit>()
                        Platform.runOnMainThread {
                            continuation.resume(result)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // Pulls the server's "error" field out of the failure message when there is one
                        val errors = e.message?.split("\"error\":\"")?.toTypedArray()
                        Platform.runOnMainThread {
                            errors?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                                continuation.resumeWithException(Throwable(it[1].dropLast(3)))
                            } ?: e.message?.let {
                                continuation.resumeWithException(Throwable(it))
                            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    } finally {
                        client.close()
                    }
                }
            }
        }catch (e: Throwable) {
            e.printStackTrace()
        }

        // Runs on every outcome, since all failures above are caught.
        onComplete()
    }

    suspend fun postQuickFeedbackFromIOS(
        quickFeedback: Feedback,
        sessionId: String,
        nsData: List<Any>,
        onComplete: () -> Unit = { }
    ) {
        val datas = mutableListOf<ByteArray>()
        nsData.forEach {
            // A null result is skipped, so fewer byte arrays than input objects may be passed on,
            // and the server is asked for fewer URLs.
            val data = KmmUtility.asByteArray(it, 0)
            data?.let {
                datas.add(data)
            }
        }
        postQuickFeedback(quickFeedback, sessionId, datas, onComplete)
    }

    /**
     * Both paths are appended to KmmIdentityManager.serverUrl when each request is built.
     */
    private const val UPLOAD_URLS_PATH = "/quickFeedbackUploadUrls"
    private const val QUICK_FEEDBACK_PATH = "/quickFeedback"
}
