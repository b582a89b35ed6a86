/*
 * Posts a JSON body to a path under KmmIdentityManager.serverUrl and reports a
 * ParseCloudCallObjectResponse through a continuation instead of a return value. Both the function
 * and the class create a fresh HTTP client per call and close it in finally, however the request
 * ends. The outcome is handed to Platform.runOnMainThread, and a failure message is split on the
 * "error" field marker to pull out the server's text. The function builds its headers and result
 * handling inline, while the class delegates them to SurveySectionHeaders, SurveySectionSuccess
 * and SurveySectionFailure.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject


/**
 * Delivers the outcome only through the continuation, resumed once per call inside
 * Platform.runOnMainThread, on success or failure.
 */
internal suspend fun requestSurveySection(
    path: String,
    body: Map<String, Any>?,
    continuation: Continuation<ParseCloudCallObjectResponse>
) {
    val client = Platform.createHttpClient()
    try {
        val response: HttpResponse = client.post {
            // The URL is plain string concatenation, so any separator between server URL and path
            // must come from one of the two strings.
            url(KmmIdentityManager.serverUrl + path)
            val userCode = KmmIdentityManager.getCurrentToken()
            headers {
                userCode?.let { append("user-code", it) }
                KmmIdentityManager.clientId?.let { append("project-name", it) }
                append("app-system", Platform.platformName)
                append("app-version", Platform.appVersion)
                KmmIdentityManager.applyHeaders(this)
                // Cached entries are appended after the fixed headers, so a key that is already
                // set gains a second value instead of replacing the first.
                for ((key, value) in KmmNetworkManager.cache) {
                    append(key, value)
                }
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // A body that fails to deserialize throws here and is reported through the catch block
        // like a network error.
        val result: ParseCloudCallObjectResponse = response.body()
        Platform.runOnMainThread {
            continuation.resumeWith(Result.success(result))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        // The server's "error" field, if present, follows this marker in the failure message
        val parts = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnMainThread {
            // The text after the marker is used only when it is longer than five characters, and
            // its last three characters are dropped; otherwise the raw message is used, or
            // "Unknown Error" when there is none.
            parts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                continuation.resumeWith(Result.failure(Throwable(it[1].dropLast(3))))
            } ?: run {
                e.message?.let {
                    continuation.resumeWith(Result.failure(Throwable(it)))
                } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }
    } finally {
        client.close()
    }
}


class SurveySectionRequest(
    private val path: String,
    private val body: Any?,
    private val continuation: Continuation<Any>
) {
    @OptIn(InternalAPI::class)
    suspend operator fun invoke(scope: CoroutineScope) {
        val client = Platform.createHttpClient()
        try {
            val requestBuilder = HttpRequestBuilder().apply {
                url(KmmIdentityManager.serverUrl + path)
                headers(SurveySectionHeaders(KmmIdentityManager.getCurrentToken()))
                contentType(ContentType.Application.Json)
                // A null body goes out as NullBody, OutgoingContent is sent as is with no body
                // type so it skips serialization, and anything else is typed as JsonObject? for
                // the serializer.
                if(body == null) {
                    setBody(NullBody)
                    this.bodyType = typeInfo<JsonObject?>()
                } else if(body is OutgoingContent) {
                    setBody(body)
                    this.bodyType = null
                } else {
                    setBody(body)
                    this.bodyType = typeInfo<JsonObject?>()
                }
                method = HttpMethod.Post
            }
            val response = HttpStatement(requestBuilder, client).execute()
            // If the response body is null, the cast to a non-null type throws, so it ends up in
            // the failure path.
            val result = response.call.bodyNullable(typeInfo<ParseCloudCallObjectResponse>()) as ParseCloudCallObjectResponse
            Platform.runOnMainThread(SurveySectionSuccess(continuation, result))
        } catch(e: Throwable) {
            e.printStackTrace()
            // Split around the server's "error" field so the failure handler can pick out its text
            Platform.runOnMainThread(SurveySectionFailure(e.message?.split("\"error\":\"")?.toTypedArray(), scope, continuation, e))
        } finally {
            client.close()
        }
    }
}
