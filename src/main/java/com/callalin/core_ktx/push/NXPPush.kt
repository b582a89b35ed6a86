/*
 * Sends push-related calls: token registration, receive acknowledgements, click acknowledgements,
 * push logs and upstream actions. Each function builds one request and enqueues it on a new
 * NXPPushRequestManager, with NXPEmptyResponse as the response type. Only registerPush and
 * sendClickEventAck let the caller see the outcome. The other three only log success or failure
 * under the Push tags. No state is kept in the object between calls, so the functions can be
 * called in any order.
 */
package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushClickRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushLogRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPRegisterTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPUpstreamRequest

object NXPPush {

    /**
     * The callback is handed straight to the request manager, so the caller gets the raw success
     * or failure with no logging here.
     */
    fun registerPush(
        pushToken: String,
        userId: String?,
        callback: NXPNetworkCallback<NXPEmptyResponse>
    ) {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        // A null userId becomes the text "null" here, since Kotlin's toString on a nullable
        // receiver never returns null.
        val nxid = userId.toString()
        // Country and locale are read from the shared preference controller at call time, so a
        // later change is not reflected in a request already built.
        val country = NXToyCommonPreferenceController.getInstance().country
        val language = NXToyCommonPreferenceController.getInstance().locale

        val request = NXPRegisterTokenRequest(serviceId, pushToken, nxid, country, language)

        NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, callback)
    }

    /**
     * This is fire-and-forget: the caller gets no result, and a failure is only logged with the
     * error's JSON form.
     */
    fun sendAck(message: Map<String, Any?>) {
        val request = NXPPushAckRequest(message)
        NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, object :
            NXPNetworkCallback<NXPEmptyResponse> {
            override fun onFailure(nxpError: NXPError) {
                ToyLog.e(Push.PUSH, "sendAck error:" + nxpError.toJsonString())
            }

            override fun onSuccess(response: NXPEmptyResponse) {
                ToyLog.d(
                    Push.PUSH,
                    "handlePushReceiveEvent request was successful. response:$response"
                )
            }
        })
    }

    /**
     * The wrapper always logs first and then forwards to the optional callback, so passing no
     * callback still leaves a log line for each outcome.
     */
    fun sendClickEventAck(pushId: String, messageId: String, callback: NXPNetworkCallback<NXPEmptyResponse>? = null) {
        val request = NXPPushClickRequest(pushId, messageId)
        NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, object :
            NXPNetworkCallback<NXPEmptyResponse> {
            override fun onFailure(nxpError: NXPError) {
                ToyLog.e(Push.PUSH, "sendClickEventAck error: " + nxpError.toJsonString())
                callback?.onFailure(nxpError)
            }

            override fun onSuccess(response: NXPEmptyResponse) {
                ToyLog.d(Push.PUSH, "sendClickEventAck was successful. response:$response")
                callback?.onSuccess(response)
            }
        })
    }

    /**
     * The default npsn is evaluated on each call: it is the valid session's userId, or "0" when
     * there is no valid session. An explicit null can still be passed.
     */
    fun sendPushLog(logObject: Map<String, Any?>, npsn: String? = NXToySessionManager.getInstance().validSession?.userId ?: "0",
                    actionInfoMap: Map<String, Any?>? = null) {
        // With no analytics region host the request is never built, and since this function takes
        // no callback, only the debug log records the skip.
        if (NXPApplicationConfigManager.getInstance().analyticsRegionHost.isEmpty()) {
            ToyLog.d(Push.PUSH, "SendPushLog was not proceed due to NexonAnalytics was not set")
            return
        }

        val request = NXPPushLogRequest(logObject, actionInfoMap, npsn)
        NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, object :
            NXPNetworkCallback<NXPEmptyResponse> {
            override fun onFailure(nxpError: NXPError) {
                ToyLog.e(Push.PUSH, "sendPushLog error:" + nxpError.toJsonString())
            }

            override fun onSuccess(response: NXPEmptyResponse) {
                ToyLog.d(
                    Push.PUSH,
                    "handle toyPushLog request was successful. response:$response"
                )
            }
        })
    }

    fun sendUpstream(url: String, buttonInfo: Map<String, Any>, message: Map<String, Any>) {
        val request = NXPUpstreamRequest(url, buttonInfo, message)
        NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, object :
            NXPNetworkCallback<NXPEmptyResponse> {
            // Failures from upstream actions are logged under the rich-push tag, while success is
            // logged under the general push tag.
            override fun onFailure(nxpError: NXPError) {
                ToyLog.e(Push.RICH_PUSH, "sendUpstream error:" + nxpError.toJsonString())
            }

            override fun onSuccess(response: NXPEmptyResponse) {
                ToyLog.d(
                    Push.PUSH,
                    "handleUpstreamAction request was successful. response:$response"
                )
            }
        })
    }
}
