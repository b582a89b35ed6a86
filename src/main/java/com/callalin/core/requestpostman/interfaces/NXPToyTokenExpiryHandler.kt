/*
 * Declares a handler for expired or rejected auth tokens. It sorts result codes into AuthState
 * values, refreshes the token and reports through separate success and failure callbacks, and
 * applies a new token through updateWith.
 */
package com.callalin.core.requestpostman.interfaces

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

interface NXPToyTokenExpiryHandler {
    enum class AuthState(val value: Int) {
        Normal(0),
        UnauthorizedAuthToken(1),
        ExpiredAuthToken(2);

        companion object {
            private val CACHE = entries.associateBy { it.value }
            /**
             * Codes with no matching state fall back to Normal, so fromValue(7) returns Normal
             * instead of failing.
             */
            fun fromValue(value: Int) = CACHE[value] ?: Normal
        }
    }

    interface TokenRefreshSuccessCallback {
        fun onSuccess(newToken: String)
    }

    interface TokenRefreshFailureCallback {
        fun onFailed(resultCode: Int, message: String?, extraData: String?)
    }

    var authRequestCredential: NXPAuthRequestCredential
    fun updateWith(newToken: String)
    fun refreshToken(successCallback: TokenRefreshSuccessCallback, failureCallback: TokenRefreshFailureCallback)
    fun validateAuth(resultCode: Int): AuthState
}
