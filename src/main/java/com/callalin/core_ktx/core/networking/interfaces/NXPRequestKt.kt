/*
 * Builds an OkHttp Call from an NXPRequest. asOKHttpCall puts requestValues either in the URL
 * query, via assembledParameters, or in a JSON body that may be encrypted, via getRequestBody. It
 * then merges the session and game headers through combineHeaders and logs the method, URL,
 * headers and body. assembledPaths separately joins pathVariable into slash-separated segments.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import java.net.URLEncoder

fun NXPRequest.asOKHttpCall(): Call {
    // OkHttp's requiresRequestBody covers POST, PUT and PATCH but not DELETE. A DELETE with {a=1}
    // therefore gets "?a=1" in its URL and a null body, while the log below still prints those
    // values under body.
    val url = baseUrl + path + assembledParameters()

    val reqBuilder = Request.Builder().url(url)
    val method = httpMethod.name
    val requestBodyRequired: Boolean = HttpMethod.requiresRequestBody(httpMethod.name)


    // For POST, PUT or PATCH with null requestValues the body is null, and OkHttp's method()
    // throws IllegalArgumentException.
    val requestBody = if (requestBodyRequired) getRequestBody()?.toRequestBody() else null
    reqBuilder.method(method, requestBody)
    combineHeaders(reqBuilder)

    // The call is only created here; the caller must execute or enqueue it.
    val call = NXPOkHttp.client.newCall(reqBuilder.build())

    val httpMethodCommand = "${httpMethod} $url"
    val headersCommand = "header:${NXPJsonUtil.toJsonString(headers)}"
    val bodyCommand =
        if (httpMethod == NXPHttpMethod.POST || httpMethod == NXPHttpMethod.PUT || httpMethod == NXPHttpMethod.PATCH || httpMethod == NXPHttpMethod.DELETE) {
            "body: ${NXPJsonUtil.toJsonString(requestValues)}"
        } else ""

    ToyLog.dd("### ${this::class.simpleName} : \n$httpMethodCommand\n$headersCommand\n$bodyCommand")
    return call
}

/**
 * Returns an empty string for body-carrying methods, and also when requestValues is null or empty.
 * Pairs follow the map's iteration order, and a null value is encoded as the text "null".
 */
fun NXPRequest.assembledParameters(): String {
    if (HttpMethod.requiresRequestBody(httpMethod.name)) {
        ToyLog.dd("${this::class.simpleName}(${httpMethod.name}) does not require url parameters")
        return ""
    }
    var assembledParameters = ""
    // Each key and value is URL-encoded from its toString form, so {a=1, b=2} becomes "?a=1&b=2".
    requestValues?.entries?.forEachIndexed { index, kv ->
        val pair = URLEncoder.encode(kv.key.toString(), "UTF-8") + "=" +
            URLEncoder.encode(kv.value.toString(), "UTF-8")
        if (index == 0) {
            assembledParameters += "?$pair"
        } else {
            assembledParameters += "&$pair"
        }
    }

    return assembledParameters
}

/**
 * [(user,5),(item,9)] gives "user/5/item/9", with no leading or trailing slash and no URL
 * encoding. A null or empty list gives an empty string.
 */
fun NXPRequest.assembledPaths(): String {
    var assembledPaths = ""
    pathVariable?.forEachIndexed { index, pair ->
        if (index != pathVariable!!.size - 1) {
            assembledPaths += "${pair.first}/${pair.second}/"
        } else assembledPaths += "${pair.first}/${pair.second}"
    }
    return assembledPaths
}

private fun NXPRequest.combineHeaders(reqBuilder: Request.Builder) {
    // When headers is a HashMap it is mutated in place, so the values added below remain on the
    // request's own map. Otherwise a copy is filled.
    val headers = headers as? HashMap<String, Any?> ?: headers.toMutableMap()
    // additionalHeaders go in first, so any same-named key is overwritten by Content-Type and the
    // fixed headers below.
    additionalHeaders?.let { headers.putAll(it) }
    headers.put(
        "Content-Type",
        contentType
    )

    val games = Games.getInstance()
    val sessionManager = NXToySessionManager.getInstance()
    val savedSession = sessionManager.getAuthRequestCredential()
    val appConfigManager = NXPApplicationConfigManager.getInstance()

    headers.put(
        "gid",
        appConfigManager.getServiceId()
    )

    // A missing session or game value is sent as an empty string, not left out.
    headers.put(
        "guid",
        savedSession.guid ?: ""
    )

    headers.put(
        "gsid",
        games.getNXCMDServerID() ?: ""
    )

    headers.put(
        "gcid",
        games.getCharacterID() ?: ""
    )

    headers.put(
        "world_id",
        games.getWorldID() ?: ""
    )

    headers.put(
        "channel_id",
        games.getChannelID() ?: ""
    )

    headers.put(
        "User-Agent",
        NXToyCommonPreferenceController.getInstance().getUserAgent() + " okhttp/4.10.0"
    )

    // Each value goes through toString, so a null value is sent as "null".
    for ((k, v) in headers) {
        reqBuilder.addHeader(k, v.toString())
    }
}

/**
 * Returns null when requestValues is null. Otherwise it returns encryptData's output for
 * NXPEncryptable requests, or plain UTF-8 JSON bytes.
 */
fun NXPRequest.getRequestBody(): ByteArray? {
    return requestValues?.run {
        if (this@getRequestBody is NXPEncryptable) {
            this@getRequestBody.encryptData(this)
        } else NXPJsonUtil.toJsonString(this)!!.toByteArray()
    }
}
