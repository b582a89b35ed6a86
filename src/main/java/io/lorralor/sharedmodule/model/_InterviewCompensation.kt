/*
 * Serializable amount with an optional currency; both fields default when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _InterviewCompensation(
    val currency: String? = null,
    val compensation: Float = 0f,
)
