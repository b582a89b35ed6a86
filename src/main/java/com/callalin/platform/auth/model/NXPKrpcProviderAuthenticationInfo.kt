package com.callalin.platform.auth.model

/**
 * A provider sign-in that passed the Nexon OTP check: the wrapped sign-in (none for an auto sign-in,
 * then only the login type is known), the security token the check gave and the member it named.
 */
class NXPKrpcProviderAuthenticationInfo(
    loginType: Int,
    val authenticationInfo: NXPProviderAuthenticationInfo?,
    val securityToken: String?,
    val memberSN: Long?
) : NXPProviderAuthenticationInfo(
    loginType,
    authenticationInfo?.getId(),
    authenticationInfo?.passwordChars,
    authenticationInfo?.email,
    authenticationInfo?.fbBizToken,
    authenticationInfo?.refreshToken,
    authenticationInfo?.ticket
)
