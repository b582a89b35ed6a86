/*
 * Adds Turnstile verification tokens to an existing provider authentication info, copying its
 * fields into the superclass, including the refresh token and ticket.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable

class NXPTurnstileProviderAuthenticationInfo
internal constructor(
    private val authInfo: NXPProviderAuthenticationInfo,
    cfToken: String? = null,
    cfAltToken: String? = null
) : NXPProviderAuthenticationInfo(
    authInfo.loginType,
    authInfo.getId(),
    authInfo.passwordChars,
    authInfo.email,
    authInfo.fbBizToken,
    authInfo.refreshToken,
    authInfo.ticket
), NXPTurnstileVerificationInfo, Parcelable {

    private var _cfToken: String? = cfToken
    private var _cfAltToken: String? = cfAltToken

    // If no alt token of its own was given and the wrapped info is also a Turnstile wrapper, the
    // wrapped one's alt token is returned, so nested wrappers pass it through. Otherwise null
    // becomes an empty string.
    override val cfAltToken: String
        get() = if (_cfAltToken.isNullOrEmpty() && authInfo is NXPTurnstileProviderAuthenticationInfo) {
            authInfo.cfAltToken
        } else {
            _cfAltToken ?: ""
        }

    // The token is consumed on read.
    override val cfToken: String
        get() = (_cfToken ?: "").also {
            _cfToken = null
        }
}
