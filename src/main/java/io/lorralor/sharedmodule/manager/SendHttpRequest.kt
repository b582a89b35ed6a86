/*
 * Posts to a path under the identity manager's server URL and resumes the given continuation with
 * the response text, or with a failure, on the main thread. Headers come from UserCodeHeaders. The
 * body is the params converted to JSON and is sent only when non-empty. Any throwable, including
 * network and body-read errors, is caught and handed to ResumeWithError.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.sendHttpRequest(path: String, params: Map<String, Any?>?, userCode: String?, client: HttpClient, continuation: Continuation<String>) {
    try {
        val urlString = "${KmmIdentityManager.serverUrl}/${path}"
        val url = Url(urlString).also {
            println("urlString : $it")
        }
        // Only the log leaves out String values of 100 or more characters; the full params still
        // go into the body.
        params?.filterNot { it.value is String && (it.value as String).length >= 100 }.also {
            println("sendHttpRequest params: $it")
        }
        // An explicit userCode takes precedence over the current token.
        val token = userCode ?: KmmIdentityManager.getCurrentToken()
        val bodyObj = KmmNetworkManager.toJsonObject(params)?.takeIf {
            it.isNotEmpty()
        }
        val response = client.preparePost(url) {
            headers(UserCodeHeaders(token))
            bodyObj?.also {
                contentType(ContentType.Application.Json)
                setBody(it)
            }
        }.execute()
        val result = response.body<String>()

        println("route call result : $result")
        Platform.runOnMainThread(ResumeWithString(continuation, result))
    } catch (e: Throwable) {
        print(e)
        e.printStackTrace()
        // Extracts the server's "error" field from the exception message
        val ss = e.message?.split("\"error\":\"")?.toTypedArray()

        Platform.runOnMainThread(ResumeWithError(ss, this, continuation, e))
    }
}
