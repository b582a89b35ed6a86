/*
 * Sends one HTTP request for a native caller and returns the result through the JNI method
 * OnResponse, keyed by the native pointer given at construction. The request combines the stored
 * url with the method, headers and body passed in. It runs asynchronously through OkHttp's
 * enqueue, so OnResponse is called on an OkHttp dispatcher thread rather than the caller's.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPRequest
import com.callalin.platform.inface.network.asOKHttpCall
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class NXPHttpClientAndroid(
    val nativePtr: Long,
    val url: String
) {
    private val TAG: String = "NXPHttpClientAndroid"

    fun sendRequest(method: String, headers: HashMap<String, String>?, body: String) {
        NXPInfaceLog.dd("Httpclient request url $url")
        NXPInfaceLog.dd("Httpclient sendRequest $method $body")

        val nxClientRequest = NXPRequest(url, method, headers, body)
        val call = nxClientRequest.asOKHttpCall()

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                NXPInfaceLog.dd("Httpclient onFailure $e")
                // A transport failure is reported with code -1, the exception text as the body,
                // and no headers.
                OnResponse(nativePtr, -1, e.toString(), null)
            }
            override fun onResponse(call: Call, response: Response) {
                // Only a 200 passes its body text, and a 200 with no body passes the string
                // "null". Any other status passes the response's toString description instead.
                val respBody = if ( response.code == 200 ) response.body?.string() ?: "null" else response.toString()
                OnResponse(nativePtr, response.code, respBody, response.headers.toMap())
                // The response is closed only after its body has been read into a string and
                // handed to native code.
                response.close()
            }
        })
    }

    external fun OnResponse(nativePtr: Long, code: Int, body: String, headers: Map<String, String>?)

}
