/*
 * Posts a JSON body to the server URL plus label, with headers from SurveyHeaders, and parses the
 * reply as a ParseCloudCallObjectResponse. Success or failure is handed to the waiting
 * continuation on the main thread. Each call creates its own HTTP client and closes it in finally,
 * whichever way the request ends.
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
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun CoroutineScope.prevSectionCall(label: String, body: Map<String, Any>?, continuation: Continuation<Any?>) {
    val client = Platform.createHttpClient()
    try{
        val res = client.post {
            // serverUrl and label are joined by plain concatenation, so any path separator must
            // come from one of them.
            url(KmmIdentityManager.serverUrl + label)
            val userCode = KmmIdentityManager.getCurrentToken()
            headers(SurveyHeaders(userCode))
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body<ParseCloudCallObjectResponse>()
        Platform.runOnMainThread(ResumeWithValue(continuation, res))
    }catch(error: Throwable){
        error.printStackTrace()
        // The server's error text follows "error":" in the exception message
        val parts = error.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnMainThread(ResumeWithError(parts, this, continuation, error))
    }finally{
        client.close()
    }
}
