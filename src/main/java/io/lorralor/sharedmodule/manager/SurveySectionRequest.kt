package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation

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
            url(KmmIdentityManager.serverUrl + path)
            val userCode = KmmIdentityManager.getCurrentToken()
            headers {
                userCode?.let { append("user-code", it) }
                KmmIdentityManager.clientId?.let { append("project-name", it) }
                append("app-system", Platform.platformName)
                append("app-version", Platform.appVersion)
                KmmIdentityManager.applyHeaders(this)
                // Cached entries go in last; append adds a value, so a key already set above ends
                // up with two values, not one replaced.
                for ((key, value) in KmmNetworkManager.cache) {
                    append(key, value)
                }
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        val result: ParseCloudCallObjectResponse = response.body()
        Platform.runOnMainThread {
            continuation.resumeWith(Result.success(result))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        // The server's "error" field, if present, follows this marker in the failure message
        val parts = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnMainThread {
            // Keeps the text between the first marker and any next one, minus its last 3
            // characters; a 6-character segment yields 3.
            parts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                continuation.resumeWith(Result.failure(Throwable(it[1].dropLast(3))))
            } ?: run {
                // Otherwise the whole message is passed on, or "Unknown Error" when there is none.
                e.message?.let {
                    continuation.resumeWith(Result.failure(Throwable(it)))
                } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }
    }
}
