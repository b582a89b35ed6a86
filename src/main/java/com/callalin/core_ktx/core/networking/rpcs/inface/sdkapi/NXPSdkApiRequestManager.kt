/*
 * Adds auth-token recovery and custom error-field parsing for SDK API calls on top of
 * NXPInfaceRequestManager. Both enqueue and execute let the parent send the request, then check
 * the failure only when the request is an NXPToyTokenExpiryHandler. An expired token is refreshed,
 * published, stored in the request and the request is resent. An unauthorized token has its
 * deletion published, and the original error is returned.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NXPSdkApiRequestManager : NXPInfaceRequestManager() {
    /**
     * Names the body fields that carry the error code, text and detail; onSuccess applies this
     * rule before JSON parsing.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        override val alternateErrorCodeName: String = "code"
        override val alternateErrorTextName: String = "message"
        override val alternateErrorDetailName: String = "detail_message"
    }

    /**
     * Shared publisher for refreshed tokens and deleted tokens, used by both enqueue and execute;
     * uid is always passed as null.
     */
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        super.enqueue(nxpRequest, responseType, object : NXPNetworkCallback<T> {
            override fun onSuccess(response: T) {
                callback.onSuccess(response)
            }

            override fun onFailure(nxpError: NXPError) {
                // Requests that cannot refresh their own token get the parent's error unchanged.
                if (nxpRequest !is NXPToyTokenExpiryHandler)
                    return callback.onFailure(nxpError)

                // validateAuth classifies the failure by its error code alone; states other than
                // the two token states fall to the last branch.
                when (nxpRequest.validateAuth(nxpError.errorCode)) {
                    NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken ->
                        nxpRequest.refreshToken(
                            object : NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback { override fun onSuccess(token: String) {
                                // The new token is published and written into the request before
                                // the resend, so the resent request carries it; the resend goes
                                // back through this wrapper, so another expired reply starts
                                // another refresh.
                                tokenUpdateEvent.onUpdateToken(uid = null, npToken = token)
                                nxpRequest.updateWith(token)
                                enqueue(nxpRequest, responseType, callback)
                            } },
                            object : NXPToyTokenExpiryHandler.TokenRefreshFailureCallback { override fun onFailed(code: Int, message: String?, detail: String?) {
                                // A failed refresh reports the refresh's own code and messages,
                                // not the original request error.
                                callback.onFailure(
                                    NXPError(
                                        errorCode = code,
                                        errorText = message,
                                        errorDetail = detail
                                    )
                                )
                            } }
                        )

                    NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                        // If the credential has no token, nothing is published, but the original
                        // error is still delivered.
                        nxpRequest.authRequestCredential.npToken?.let {
                            tokenUpdateEvent.onDeleteToken(uid = null, npToken = it)
                        }
                        callback.onFailure(nxpError)
                    }

                    else -> callback.onFailure(nxpError)
                }
            }
        })
    }

    override suspend fun <T : NXPResponse> execute(
        request: NXPRequest,
        c: Class<T>
    ): Result<T> {
        val res = super.execute(request, c)
        // A successful result returns untouched; only failures go on.
        val error = res.exceptionOrNull() ?: return res
        val nxpError = error as NXPError
        if (request !is NXPToyTokenExpiryHandler)
            return res

        // Mirrors enqueue for suspending callers. An expired token is refreshed and execute runs
        // again; a failed refresh returns the refresh error instead of the original one.
        return when (request.validateAuth(nxpError.errorCode)) {
            // '만료' 면 리프래시 시도.
            NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken ->
                refreshToken(request).exceptionOrNull()
                    ?.let { Result.failure(it) }
                    ?: execute(request, c)

            // '미승인'이면 이벤트 처리 + 에러 전달.
            NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                request.authRequestCredential.npToken?.let {
                    tokenUpdateEvent.onDeleteToken(uid = null, npToken = it)
                }
                res
            }

            NXPToyTokenExpiryHandler.AuthState.Normal -> res
        }
    }

    /**
     * Turns the callback-based refreshToken into a suspending call whose Result holds only success
     * or the refresh error.
     */
    private suspend fun refreshToken(nxpRequest: NXPToyTokenExpiryHandler): Result<Unit> =
        suspendCancellableCoroutine { cont ->
            nxpRequest.refreshToken(
                object : NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback { override fun onSuccess(token: String) {
                    tokenUpdateEvent.onUpdateToken(uid = null, npToken = token)
                    nxpRequest.updateWith(token)
                    // The token is stored in the request before resuming, so the caller's retry
                    // sees it.
                    cont.safeResume(Result.success(Unit))
                } },
                object : NXPToyTokenExpiryHandler.TokenRefreshFailureCallback { override fun onFailed(code: Int, message: String?, detail: String?) {
                    cont.safeResume(
                        Result.failure(
                            NXPError(code, errorText = message, errorDetail = detail)
                        )
                    )
                } }
            )
        }

    override fun <T : NXPResponse> onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            val convertedJsonStr =
                bodyPlain.convertCustomDeserializeFieldIfNeeded(deserializeRule)
            // A null parse result throws at the non-null assertion and is caught below, so it also
            // yields a parse error.
            Result.success(NXPJsonUtil.fromObject(convertedJsonStr, responseType)!!)
        } catch (e: Exception) {
            ToyLog.e(category = DefaultCategory.COMMON, message = "Sdk-Api request is failure($e)")
            // The exception is only logged; the caller receives a parse error built for
            // responseType.
            Result.failure(createParseError(responseType))
        }
    }
}
