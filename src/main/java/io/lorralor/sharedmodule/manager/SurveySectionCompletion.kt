/*
 * Posts a survey section result to the server on a new coroutine and reports the outcome through
 * Platform.runOnMainThread. Each call builds its own HTTP client and sends the payload as JSON
 * with the current token in the headers. It decodes the reply as a JsonObject and closes the
 * client in the finally block, whether the call succeeds or fails.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

@OptIn(InternalAPI::class)
internal fun CoroutineScope.surveySectionCompletion(path: String, payload: Any?, callback: Continuation<Any?>) {
    launch {
        val httpClient = Platform.createHttpClient()
        try {
            val uploadResult = httpClient.post {
                url(KmmIdentityManager.serverUrl + path)
                headers(SurveyHeaders(KmmIdentityManager.getCurrentToken()))
                contentType(ContentType.Application.Json)
                // A null payload goes out as NullBody, ready-made OutgoingContent is passed with
                // no body type, and anything else is passed with JsonObject? as its declared type.
                when (payload) {
                    null -> {
                        body = NullBody
                        bodyType = typeInfo<JsonObject?>()
                    }
                    is OutgoingContent -> {
                        body = payload
                        bodyType = null
                    }
                    else -> {
                        body = payload
                        bodyType = typeInfo<JsonObject?>()
                    }
                }
            }.body<JsonObject>()
            Platform.runOnMainThread(SurveySectionSuccess(callback, uploadResult))
        } catch (t: Throwable) {
            t.printStackTrace()
            // The server error text follows the "error" key of the JSON payload in the message
            val errorMsgArray = t.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnMainThread(SurveySectionFailure(errorMsgArray, this, callback, t))
        } finally {
            httpClient.close()
        }
    }
}
