package com.callalin.platform.auth.model

/**
 * The Cloudflare Turnstile tokens a sign-in carries.
 */
interface NXPTurnstileVerificationInfo {
    val cfToken: String
    val cfAltToken: String
}
