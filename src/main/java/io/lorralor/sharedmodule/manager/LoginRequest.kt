package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

/**
 * With default kotlinx.serialization settings, alwaysOnRecording is left out of the JSON while it
 * is false.
 */
@Serializable
private data class LoginRequest(
    val recording: Boolean,
    val survey: Boolean,
    val capture: Boolean,
    val alwaysOnRecording: Boolean = false,
    val os: String,
    val locale: String
)
