package com.callalin.platform.auth.model

import android.os.Parcelable
import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * Copies the wrapped info's fields except refreshToken, and carries realLoginType separately from
 * loginType.
 */
class NXPProxyProviderAuthenticationInfo(
    realAuthInfo: NXPProviderAuthenticationInfo,
    override val realLoginType: NXToyLoginType
) : NXPProviderAuthenticationInfo(
    realAuthInfo.loginType,
    realAuthInfo.getId(),
    realAuthInfo.passwordChars,
    realAuthInfo.email,
    realAuthInfo.fbBizToken
),NXPNexonPlayAuthenticationInfo, Parcelable{
}
