/*
 * Turns an NXPRequest into an OkHttp Call that has not been executed yet, using a client that adds
 * the request's headers, and logs the method, URL and header map.
 */
@file:JvmName("NXPRequestKt")

package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

/**
 * Okhttp request 생성
 *
 * @receiver NXPRequest 네트워크 통신 모델
 * @return Call okhttp call instance
 */
fun NXPRequest.asOKHttpCall(): Call {
    val client = NXPOkHttpClient(this).build()

    var contentType = "application/json".toMediaType()

    // Content-Type keys match regardless of case and the last match wins; without one the body is
    // typed application/json.
    this.headers?.forEach { (key, value) ->
        if (key.equals("Content-Type", true)) {
            contentType = value.toMediaType()
        }
    }

    // A body is kept only for methods that permit one: a GET gets none, and a POST with a null
    // requestBody gets an empty body because POST requires one.
    val request = Request.Builder()
        .url(this.requestUrl)
        .method(
            this.httpMethod,
            if (HttpMethod.permitsRequestBody(this.httpMethod)) this.requestBody?.toRequestBody(contentType) ?: (if (HttpMethod.requiresRequestBody(this.httpMethod)) "".toRequestBody(contentType) else null) else null
        )
        .build()

    val currentCall = client.newCall(request)

    val method = this.httpMethod
    val url = "$method ${this.requestUrl}"
    val headers = "header:$headers"
    val logMessage = "### HTTPRequest : \n$url\n$headers"
    NXPInfaceLog.dd(logMessage)

    return currentCall
}
