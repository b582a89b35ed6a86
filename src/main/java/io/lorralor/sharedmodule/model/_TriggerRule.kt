/*
 * Serializable trigger rule; absent fields default to a null type, activation time 0 and
 * activation session 1.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TriggerRule(
    val type: String? = null,
    val activationTime: Int = 0,
    val activationSession: Int = 1
)
