/*
 * Serializable wrapper whose single field holds the login result payload.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val result: LoginResponseResult
)
