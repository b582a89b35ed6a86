/*
 * Sends an authenticated JSON POST to the identity server and passes the decoded reply, or a
 * failure, back through a caller-supplied continuation on the main thread. A new HTTP client is
 * made for each call and closed in the finally block whether the request succeeds or fails.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend inline fun <reified T, reified K: Any> KmmNetworkManager.sdkCallRequest(scope: CoroutineScope, path: String, param: T, continuation: Continuation<K>): Unit {
    val client = Platform.createHttpClient()
    try {
        val response: K = client.post(KmmIdentityManager.serverUrl + path) {
            // The token is read inside the request builder, so each call uses whatever token is
            // current when it is sent.
            val token = KmmIdentityManager.getCurrentToken()
            headers {
                append(HttpHeaders.Authorization, "Bearer $token")
            }
            contentType(ContentType.Application.Json)
            setBody(param)
        }.body<K>()

        Platform.runOnMainThread {
            continuation.resume(response)
        }
    } catch(exception: Throwable) {
        exception.printStackTrace()
        // The server reports failures as "error":"<message>" inside the exception text
        val msgArray = exception.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnMainThread {
            // For a message containing {"error":"Bad input"}, the second split piece is Bad
            // input"}, which is cut at the quote to Bad input; without that marker the raw message
            // is used.
            val errorMessage = msgArray?.getOrNull(1)?.substringBefore("\"") ?: exception.message
            continuation.resumeWithException(Exception(errorMessage, exception))
            // Cancelling after resuming stops any other work in the caller's scope once the
            // failure is delivered.
            scope.cancel()
        }
    } finally {
        client.close()
    }
}
