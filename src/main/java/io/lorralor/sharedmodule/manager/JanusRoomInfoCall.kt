/*
 * Posts to a server path on a new HTTP client and reports the outcome to a suspended caller
 * through its continuation. On success the response body is parsed as KmmJanusRoomInfo and
 * JanusRoomResume resumes the caller with it. On any failure JanusRoomError resumes the caller
 * with an error. Both resumptions are posted to the main thread.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

@OptIn(InternalAPI::class)
suspend fun fetchJanusRoomInfo(
    scope: CoroutineScope,
    path: String,
    body: Any?,
    callback: Continuation<Any?>,
) {
    val client = Platform.createHttpClient()
    client.runCatching {
        val response = post(KmmIdentityManager.serverUrl + path) {
            val userCode = KmmIdentityManager.getCurrentToken()
            headers(JanusRoomHeaders(userCode))
            contentType(ContentType.Application.Json)
            // A null body is sent as NullBody. OutgoingContent is sent as-is with no body type.
            // Any other value is typed as a string-keyed map for serialization.
            when (body) {
                null -> {
                    this.body = NullBody
                    bodyType = typeInfo<Map<String, Any>>()
                }
                is OutgoingContent -> {
                    this.body = body
                    bodyType = null
                }
                else -> {
                    this.body = body
                    bodyType = typeInfo<Map<String, Any>>()
                }
            }
        }
        val roomInfo = response.body<KmmJanusRoomInfo>()
        Platform.runOnMainThread(JanusRoomResume(callback, roomInfo))
    }.onFailure { e ->
        e.printStackTrace()
        // Splitting on the "error":" marker lets JanusRoomError pick out the server's error text
        // from the exception message.
        val ss = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnMainThread(JanusRoomError(ss, scope, callback, e))
    }
    // runCatching catches the request's exceptions, so the client is closed after both the success
    // and the failure path.
    client.close()
}
