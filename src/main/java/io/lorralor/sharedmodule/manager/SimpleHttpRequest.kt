/*
 * Posts a map as JSON to any URL without an auth header and returns the reply body as text. Any
 * failure, including a malformed URL or JSON conversion, yields null instead of throwing, and the
 * per-call client is closed in finally.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.json.JsonObject

internal suspend fun KmmNetworkManager.simpleHttpRequest(url: String, param: Map<String, Any>?): String? {
    val client = Platform.createHttpClient()
    try {
        val requestUrl = Url(url)
        val json = KmmNetworkManager.toJsonObject(param)
        val response = client.post(requestUrl){
            contentType(ContentType.Application.Json)
            setBody<JsonObject?>(json)
        }.body<String>()
        return response
    } catch (exception: Throwable) {
        return null
    } finally {
        client.close()
    }

}
