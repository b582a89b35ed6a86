package com.callalin.core_ktx.auth

/**
 * The account system a game's users sign in with.
 */
enum class NXPAuthenticationEnvironment(val value: Int) {
    UNKNOWN(0),
    TOYNPSN(1),
    ARENA(2),
    KRPC(3),
    JPPC(4),
    GAMANIA(5),
    TPA(6),
}
