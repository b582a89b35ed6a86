package io.lorralor.sharedmodule.manager

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation

/**
 * Posts a JSON body to a server path and resumes the continuation exactly once: with the parsed
 * response on success, or through SurveySectionFailure on any throwable.
 */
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
                if(body == null) {
                    setBody(NullBody)
                    // Null sends an empty body, still typed as an optional JsonObject.
                    this.bodyType = typeInfo<JsonObject?>()
                } else if(body is OutgoingContent) {
                    setBody(body)
                    // OutgoingContent is already encoded, so no type info is given and it goes out
                    // unserialized.
                    this.bodyType = null
                } else {
                    setBody(body)
                    this.bodyType = typeInfo<JsonObject?>()
                }
                method = HttpMethod.Post
            }
            val response = HttpStatement(requestBuilder, client).execute()
            // A null body fails this cast, and the catch below handles it like any other failure.
            val result = response.call.bodyNullable(typeInfo<ParseCloudCallObjectResponse>()) as ParseCloudCallObjectResponse
            Platform.runOnMainThread(SurveySectionSuccess(continuation, result))
        } catch(e: Throwable) {
            // Every throwable, cancellation included, ends in a failure resume so the caller is
            // never left suspended.
            e.printStackTrace()
            // Split around the server's "error" field so the failure handler can pick out its text
            Platform.runOnMainThread(SurveySectionFailure(e.message?.split("\"error\":\"")?.toTypedArray(), scope, continuation, e))
        }
    }
}
