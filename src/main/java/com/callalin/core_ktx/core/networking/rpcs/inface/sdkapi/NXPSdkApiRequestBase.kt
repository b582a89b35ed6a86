/*
 * Serves as the base for SDK API requests: it sends fixed client, OS and SDK version headers to
 * the configured SdkApi server and handles auth token renewal. When a token needs renewing,
 * refreshToken launches a coroutine on the main scope and runs a create-auth-token request on the
 * IO dispatcher. It then passes either the new token or the error's code, text and detail to the
 * given callbacks. updateWith stores a new token in the shared authRequestCredential, and
 * updateAuthToken copies that token into an auth-token header. validateAuth maps response codes to
 * auth states.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request.NXPCreateAuthTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response.NXPCreateAuthTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class NXPSdkApiRequestBase : NXPInfaceRequestBase(), NXPToyTokenExpiryHandler {

    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InfaceSdkApi)

    /**
     * The map is built once per instance, so the OS value is read from preferences when the
     * request object is created.
     */
    override val headers: Map<String, Any> = mapOf(
        HEADER_KEY_CLIENT_TYPE to HEADER_VALUE_CLIENT_TYPE,
        HEADER_KEY_OS to NXToyCommonPreferenceController.getInstance().os,
        HEADER_KEY_SDK_VER to "1.6.18"
    )

    override val additionalHeaders: Map<String, Any>? = mapOf()

    /**
     * Runs the token request off the main thread, and the caller resumes on its own context with
     * the Result.
     */
    private suspend fun createRefreshToken(): Result<NXPCreateAuthTokenResponse> {
            return withContext(Dispatchers.IO) {
                NXPSdkApiRequestManager().execute(
                    NXPCreateAuthTokenRequest(authRequestCredential = authRequestCredential),
                    NXPCreateAuthTokenResponse::class.java
                )
            }
    }

    override fun refreshToken(
        successCallback: NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback,
        failureCallback: NXPToyTokenExpiryHandler.TokenRefreshFailureCallback) {
        // The callbacks below are invoked from a coroutine on the main dispatcher.
        MainScope().launch {
            val result = createRefreshToken()
            if (result.isSuccess) {
                // A null authToken is passed on to the success callback as an empty string.
                successCallback.onSuccess(result.getOrThrow().result.authToken.orEmpty())
            }

            if (result.isFailure) {
                val failure = result.exceptionOrNull() as NXPError
                ToyLog.e(
                    DefaultCategory.COMMON, "Refresh token failed. " +
                            "errorCode: ${failure.errorCode}, " +
                            "errorText: ${failure.errorText}, " +
                            "errorDetail: ${failure.errorDetail}"
                )
                failureCallback.onFailed(
                    failure.errorCode,
                    failure.errorText,
                    failure.errorDetail
                )
            }
        }
    }

    /**
     * Returns a new map holding the original entries plus auth-token, which replaces any existing
     * value; a null npToken gives an empty header value.
     */
    internal fun Map<String, Any>.updateAuthToken(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            putAll(this@updateAuthToken)
            put("auth-token", authRequestCredential.npToken.orEmpty())
        }
    }

    /**
     * Only the credential changes here; maps already returned by updateAuthToken keep the old
     * token until they are rebuilt.
     */
    override fun updateWith(npToken: String) {
        authRequestCredential = authRequestCredential.copyWith(npToken)
    }

    /**
     * Any code other than the two token error codes, success codes included, maps to Normal.
     */
    override fun validateAuth(code: Int): NXPToyTokenExpiryHandler.AuthState {
        return when (code) {
            NXPSdkApiErrorCode.UnauthorizedAuthToken.code -> {
                NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken
            }

            NXPSdkApiErrorCode.ExpiredAuthToken.code -> {
                NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken
            }

            else -> {
                NXPToyTokenExpiryHandler.AuthState.Normal
            }
        }
    }

    companion object {
        private const val HEADER_KEY_CLIENT_TYPE = "client-type"
        private const val HEADER_KEY_OS = "os"
        private const val HEADER_KEY_SDK_VER = "sdk-ver"

        private const val HEADER_VALUE_CLIENT_TYPE = "toy-sdk"
    }
}
