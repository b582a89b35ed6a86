/*
 * Posts to a path under the identity server URL and suspends until the response is decoded into a
 * KmmSurveyPack or turned into an error. The request runs in a detached GlobalScope coroutine, and
 * its result or failure is resumed through Platform.runOnMainThread. Each call builds its own HTTP
 * client and closes it when done.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(InternalAPI::class)
suspend fun callGetSurveyPack(
    path: String,
    requestBody: Any?
) = suspendCoroutine<KmmSurveyPack> { continuation ->
    GlobalScope.launch {
        // A fresh client for each call; the finally block closes it on success and on failure
        // alike.
        val client = Platform.createHttpClient()
        try {
            val response : HttpResponse = client.request (KmmIdentityManager.serverUrl + path) {
                // The token is read while the request is built; a null token leaves out the
                // Authorization header.
                val idToken = KmmIdentityManager.getCurrentToken()
                headers { idToken?.let { append(HttpHeaders.Authorization, it) } }
                contentType(ContentType.Application.Json)
                if (requestBody == null) {
                    setBody(NullBody)
                    bodyType = typeInfo<Map<String, Any>>()
                } else if (requestBody is OutgoingContent) {
                    // Prebuilt content is sent as it is, with no bodyType override.
                    setBody(requestBody)
                } else {
                    // Any other object is serialized under the Map<String, Any> type info.
                    setBody(requestBody)
                    bodyType = typeInfo<Map<String, Any>>()
                }
                method = HttpMethod.Post
            }

            // A null body makes this cast throw, which lands in the catch block below.
            val kmmTrack = response.call.bodyNullable(typeInfo<KmmSurveyPack>()) as KmmSurveyPack

            Platform.runOnMainThread { continuation.resumeWith(Result.success(kmmTrack)) }
        } catch (error: Throwable) {
            error.printStackTrace()
            // The server error text follows the "error":" marker in the message
            val responseError = error.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnMainThread {
                // Example: the message x"error":"ABCDEFG splits into [x, ABCDEFG]; length 7 > 5,
                // so the thrown text is DEFG. Otherwise the raw message is used, or Unknown Error
                // when it is null.
                if ((responseError != null) && (responseError.size > 1) && (responseError[1].length > 5)) {
                    continuation.resumeWithException(Throwable(responseError[1].drop(3)))
                } else error.message?.let {
                    continuation.resumeWithException(Throwable(it))
                } ?: continuation.resumeWithException(Throwable("Unknown Error"))
            }
        } finally {
            client.close()
        }
    }
}
