/*
 * Pairs an action type with its option as one serializable value.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandAction(
    val type: KmmCommandActionType,
    val option: KmmCommandActionOption,
)
