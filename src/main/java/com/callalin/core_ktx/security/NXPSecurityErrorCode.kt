package com.callalin.core_ktx.security

/**
 * Error codes of the security service's use cases that callers branch on.
 */
enum class NXPSecurityErrorCode(val code: Int) {
    /** The trusted-device feature is switched off for the service in the console. */
    TRUSTED_DEVICE_CONSOLE_OFF(9310),
}
