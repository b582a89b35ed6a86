package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

/**
 * The TOY SDK modes the client runs in, sent with its os and locale.
 */
@Serializable
internal data class LoginRequest(
    val sandboxMode: Boolean,
    val debugOverlayMode: Boolean,
    val gameLoginMode: Boolean,
    val strictMode: Boolean,
    val os: String,
    val locale: String
)
