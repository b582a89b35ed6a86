package com.callalin.platform.auth.model

/**
 * The values an Arena two-factor sign-in carries.
 */
interface NXPArena2FAAuthenticationInfo {
    val platformUserId: String
    val securityToken: String
    val deviceIdentifier: String
    val securityState: Int
}
