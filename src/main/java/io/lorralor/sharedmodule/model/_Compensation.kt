/*
 * A serializable compensation record with three optional string fields that default to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded type name stable if the class is renamed or moved.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.Compensation")
data class Compensation(
    val type: String? = null,
    val currency: String? = null,
    val compensation: String? = null,
)
