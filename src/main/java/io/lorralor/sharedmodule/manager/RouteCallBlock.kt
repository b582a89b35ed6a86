/*
 * Sends a POST to a route under the identity manager's server URL, with identity headers and a
 * JSON body built from the params. It then resumes the caller's continuation on the main thread
 * with either the parsed reply or an error. Each call builds its own HTTP client and closes it in
 * finally, whatever the outcome, and results reach the caller only through the continuation.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun CoroutineScope.routeCallBlock(
    route: String,
    params: Map<String, Any>?,
    sessionRequired: Boolean,
    continuation: Continuation<Any?>,
) {
    val client = Platform.createHttpClient()
    try {
        val urlstring = "${KmmIdentityManager.serverUrl}/$route"
        val url = Url(urlstring)
        KmmUtility.printLog("urlstring : $url")
        // Adds the object id to the params unless they already carry one
        val newParams = KmmIdentityManager.resolveObjectId()
            ?.let { id -> params?.let { existing -> if (existing["id"] == null) existing + ("id" to id) else existing } ?: mapOf("id" to id) }
            ?: params
        // For example, object id "a1" with params {x=1} gives {x=1, id=a1}, and null params give
        // {id=a1}; with no object id, the params pass through unchanged.
        KmmUtility.printLog("route call params: $newParams")

        val userCode = KmmIdentityManager.getCurrentToken()
        // The project-name header is set only for the two test system types; for any other type it
        // stays null and is skipped.
        val projectName = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> KmmIdentityManager.clientId
            else -> null
        }
        val jsonObject = KmmNetworkManager.toJsonObject(newParams)

        val statement = HttpStatement(
            builder = HttpRequestBuilder().apply {
                url(url)
                method = HttpMethod.Post
                headers {
                    if (userCode != null) append("user-code", userCode)
                    if (projectName != null) append("project-name", projectName)
                    KmmIdentityManager.apiKey?.let { append("X-Parse-Client-Key", it) }
                    KmmIdentityManager.secretKey?.let { append("X-Parse-REST-API-Key", it) }
                    KmmIdentityManager.appKey?.let { append("X-Parse-Application-Id", it) }
                    // The session token is sent only when the caller requires a session and a
                    // token is present.
                    if (sessionRequired) KmmIdentityManager.sessionToken?.let { append("X-Parse-Session-Token", it) }
                    KmmIdentityManager.applyHeaders(this)
                    // Content-Type is appended even when no body follows.
                    append("Content-Type", "application/json")
                }
                // A null JSON object sends the POST with no body.
                if (jsonObject != null) {
                    contentType(ContentType.Application.Json)
                    setBody(jsonObject)
                }
            },
            client = client,
        )

        val response = statement.execute()
        val result = response.body<String>()
        KmmUtility.printLog("route call result: $result")

        val parsed = Platform.parseJsonResult(result)

        Platform.runOnMainThread(ResumeValueAction(continuation, parsed))
    } catch (e: Throwable) {
        e.printStackTrace()
        // Any failure, including in parsing, is reported by splitting the message at the "error":"
        // marker so ResumeErrorAction can use the server's error text.
        Platform.runOnMainThread(
            ResumeErrorAction(
                errors = e.message?.split("\"error\":\"")?.toTypedArray(),
                scope = this,
                continuation = continuation,
                error = e,
            )
        )
    } finally {
        client.close()
    }
}
