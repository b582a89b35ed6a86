/*
 * Wraps a network callback so Bolt token errors are handled before the caller sees them. Failures
 * and ordinary responses pass straight through. An invalid-auth error code reports the request's
 * token as deleted and still delivers the response. An expired-token code instead fetches a new
 * token, stores it in the request and enqueues the request again, or reports a failure if no token
 * came back.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPCreateNPTokenResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RefreshingCallback(
    private val nxpRequest: NXPRequest,
    private val manager: NXPBoltRequestManager,
    private val callback: NXPNetworkCallback<NXPResponse>,
    private val responseType: Class<NXPResponse>
): NXPNetworkCallback<NXPResponse> {
    override fun onFailure(nxpError: NXPError) {
        callback.onFailure(nxpError)
    }

    override fun onSuccess(response: NXPResponse) {
        // Only Bolt responses carry an errorCode to check; any other response type goes directly
        // to the caller.
        if (response is NXPBoltResponseBase) {
            when(response.errorCode) {
                // This branch has no return, so after the delete event the response still reaches
                // the caller's onSuccess.
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code -> {
                (nxpRequest as? NXPBoltRequestBase)?.let { request ->
                    manager.tokenUpdateEvent.onDeleteToken(null, request.npToken)
                }
                }
                NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.code -> {
                    // The token request runs on the IO dispatcher, while the update event, the
                    // retry and the failure callback run on Main.
                    CoroutineScope(Dispatchers.Main).launch {
                        val createNpTokenResponse: NXPCreateNPTokenResponse? = withContext(Dispatchers.IO){
                            manager.createTokenRequest()
                        }
                        if(createNpTokenResponse != null) {
                            val npToken = createNpTokenResponse.result.npToken
                            manager.tokenUpdateEvent.onUpdateToken(null, npToken)
                            (nxpRequest as? NXPBoltRequestBase)?.let { boltRequest ->
                                boltRequest.npToken = npToken
                            }
                            // Retries with the caller's callback and the same response type.
                            manager.enqueue(nxpRequest, responseType, callback)
                        } else
                            callback.onFailure(NXPError(NXToyErrorCode.INVALID_NETWORK.code, "Token refresh fail.", "Token refresh fail."))
                    }
                    // Skips the final onSuccess so the caller never receives the expired-token
                    // response; it gets the retried result or a failure instead.
                    return
                }
            }
        }
        callback.onSuccess(response)
    }
}
