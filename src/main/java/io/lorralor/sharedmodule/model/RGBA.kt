/*
 * Serializable color value of four integer channels, with no range checks on them.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class Rgba(
    val r: Int,
    val g: Int,
    val b: Int,
    val a: Int
)
