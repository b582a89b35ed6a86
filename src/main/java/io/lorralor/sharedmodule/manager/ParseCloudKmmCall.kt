/*
 * Posts one cloud function call with a JSON body and delivers the outcome through a continuation.
 * The URL form depends on the identity manager's system type, and the headers are built by
 * ParseCloudHeaders. The response type picks the wrapper the body is decoded into; the four typed
 * cases pass on only its result field. Every path resumes the callback on the main thread. A
 * ResponseException whose body decodes as ParseError is sent on as JSON text, and session failures
 * also fire the invalid-session callback.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.ParseCloudCallArrayResponse
import io.lorralor.sharedmodule.model.ParseCloudCallBooleanResponse
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.model.ParseCloudCallStringResponse
import io.lorralor.sharedmodule.model.ParseError
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.Continuation
import kotlinx.serialization.encodeToString

internal class ParseCloudKmmCall(
    private val cloudCall: String,
    private val params: Map<String, Any?>,
    private val client: HttpClient,
    private val responseType: KmmParseResponseType,
    private val token: String,
    private val headers: Map<String, Any?>,
    private val callback: Continuation<Any?>
) {

    suspend operator fun invoke() {
        try {
            // For a call named getUser, APP gives "<serverUrl>/parse/functions/getUser" and any
            // other system type gives "<serverUrl>/getUser".
            val url = if(KmmIdentityManager.systemType == KmmSystemType.APP)
                Url("${KmmIdentityManager.serverUrl}/parse/functions/$cloudCall")
            else Url("${KmmIdentityManager.serverUrl}/$cloudCall")
            KmmUtility.printLog("server url : $url")
            KmmUtility.printLog("cloud call: $cloudCall")
            KmmUtility.printLog("cloud call params: $params")

            // When the conversion returns null, no content type or body is set and the POST is
            // sent without a body.
            val jsonBody = KmmNetworkManager.toJsonObject(params)
            val postBlock: HttpRequestBuilder = HttpRequestBuilder().apply {
                url(url)
                method = HttpMethod.Post
                // The labelled this is needed because inside apply a bare headers would resolve to
                // the builder's own headers, not the constructor map.
                headers(ParseCloudHeaders(token, this@ParseCloudKmmCall.headers))
                jsonBody?.let {
                    contentType(ContentType.Application.Json)
                    setBody(it)
                }
            }
            val response: HttpResponse = client.post(postBlock)

            // This is logged before the body is decoded, so it also appears when decoding later
            // fails.
            KmmUtility.printLog("cloud call KMM was successful: <$cloudCall>")

            when(responseType) {
                KmmParseResponseType.JSON_ARRAY -> {
                    val parseCloudCallArrayResponse: ParseCloudCallArrayResponse = response.body()
                    val result = parseCloudCallArrayResponse.result

                    Platform.runOnMainThread {
                        callback.resumeWith(Result.success(result))
                    }
                }
                KmmParseResponseType.JSON_OBJECT -> {
                    // An unreadable object response is reported as an empty result
                    val result = try {
                        val parseCloudCallObjectResponse: ParseCloudCallObjectResponse = response.body()
                        parseCloudCallObjectResponse.result
                    } catch (e: Throwable) {
                        KmmUtility.printLog("There is no query result, we are returning null : <$cloudCall>")
                        null
                    }

                    Platform.runOnMainThread {
                        callback.resumeWith(Result.success(result))
                    }
                }
                KmmParseResponseType.STRING -> {
                    val result = response.body<ParseCloudCallStringResponse>().result
                    Platform.runOnMainThread {
                        callback.resumeWith(Result.success(result))
                    }
                }
                KmmParseResponseType.BOOLEAN -> {
                    val parseCloudCallBooleanResponse: ParseCloudCallBooleanResponse = response.body()
                    val result = parseCloudCallBooleanResponse.result
                    Platform.runOnMainThread {
                        callback.resumeWith(Result.success(result))
                    }
                }
                else -> {
                    // No wrapper is used here, so the whole decoded body is delivered, not a
                    // result field.
                    val result: Any? = response.body()
                    Platform.runOnMainThread {
                        callback.resumeWith(Result.success(result))
                    }
                }
            }
        } catch (t: ResponseException) {
            KmmUtility.printLog("cloud call KMM was FAILED: <$cloudCall>")

            t.printStackTrace()
            // If the error body cannot be read as a ParseError, that decoding error is delivered
            // instead.
            try {
                // Reads the error response body; a failure here falls through to the inner catch
                // below.
                val parseError = t.response.body<ParseError>()
                // Records the call name and params on the error before it is encoded.
                parseError.setFunctionAndParams(cloudCall, params)

                // Notify about an invalid or expired session
                if((parseError.code == 209 && (parseError.error == "Invalid session token"
                        || parseError.error == "Session token is expired."))
                    || parseError.error?.endsWith("403)") == true) {
                    // Code 209 must come with one of the two exact messages, but a message ending
                    // in "403)" matches under any code; the callback runs only if one is
                    // registered, and before the failure is delivered.
                    KmmIdentityManager.invalidSessionTokenCallback?.invoke()
                }

                // The delivered Throwable carries the ParseError serialized to JSON as its
                // message.
                val errorString = KmmNetworkManager.json.encodeToString(parseError)

                Platform.runOnMainThread {
                    callback.resumeWith(Result.failure(Throwable(errorString)))
                }
            } catch (error: Throwable) {
                Platform.runOnMainThread {
                    callback.resumeWith(Result.failure(error))
                }
            }
        } catch (t: Throwable) {
            // Covers every failure other than a ResponseException, such as body decoding errors in
            // the array, string and boolean branches, and passes it on unchanged.
            Platform.runOnMainThread {
                callback.resumeWith(Result.failure(t))
            }
        }
    }
}
