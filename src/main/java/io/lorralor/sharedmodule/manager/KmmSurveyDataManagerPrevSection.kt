/*
 * Sends a POST with a JSON body to the server URL plus the given path, then resumes the caller's
 * continuation with the parsed JSON object or a failure. SurveySectionHeaders supplies the
 * headers. The outcome is wrapped in SurveySectionSuccess or SurveySectionFailure and passed to
 * Platform.runOnMainThread.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation

internal suspend fun getPrevSectionCall(
    scope:CoroutineScope,
    path:String,
    body:Map<String, Any>,
    callback:Continuation<JsonObject?>
) {
    // Each call builds its own client, which the finally block closes on both the success and the
    // error path.
    val client = Platform.createHttpClient()
    try {
        val response = client.request(KmmIdentityManager.serverUrl + path) {
            headers(SurveySectionHeaders(KmmIdentityManager.getCurrentToken()))
            contentType(ContentType.Application.Json)
            setBody(body)
            method = HttpMethod.Post
        }
        val jsonObject = response.body<JsonObject>()
        Platform.runOnMainThread(SurveySectionSuccess(callback, jsonObject))
    } catch(e:Throwable) {
        e.printStackTrace()
        // The server's error text follows the "error" key inside the exception message
        val splitError = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnMainThread(SurveySectionFailure(splitError, scope, callback, e))
    } finally {
        client.close()
    }
}
