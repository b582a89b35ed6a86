/*
 * Posts a JSON body to the identity manager's server URL plus a label, with headers built from the
 * current token. It then hands either the JSON reply or the caught error to a callback run on the
 * main thread, together with the continuation.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

internal suspend fun CoroutineScope.surveySectionSdkCall(label: String, body: Map<String, Any>, callback: Continuation<JsonObject>) {
    // A new client is made for each call and closed in finally, on success and failure alike.
    val client = Platform.createHttpClient()
    try {
        val response = client.post {
            // The label is appended as is, so it must carry any separator the server URL lacks.
            url(KmmIdentityManager.serverUrl + label)
            headers(SurveySectionHeaders(KmmIdentityManager.getCurrentToken()))
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body<JsonObject>()
        Platform.runOnMainThread(
            SurveySectionSuccess(callback, response)
        )
    } catch (e: Throwable) {
        e.printStackTrace()
        // The message is cut at the server's "error" field so its text can be picked out
        Platform.runOnMainThread(
            SurveySectionFailure(
                e.message?.split("\"error\":\"")?.toTypedArray(),
                this, callback, e
            )
        )
    } finally {
        client.close()
    }
}
