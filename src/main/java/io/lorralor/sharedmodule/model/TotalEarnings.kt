/*
 * Holds serializable earnings totals in usd and krw, each defaulting to zero when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name stays the same if the class is renamed or moved.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.TotalEarnings")
data class TotalEarnings(
    val usd: Float = 0f,
    val krw: Float = 0f
)
