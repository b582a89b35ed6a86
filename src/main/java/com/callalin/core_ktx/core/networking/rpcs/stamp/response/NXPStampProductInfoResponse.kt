/*
 * Describes a product's available quantity, multi-quantity flag and restriction, each read from
 * its camelCase name or a shorter alternate key.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampProductInfoResponse(
    @SerializedName(value = "availableQuantity", alternate = ["remain_quantity"])
    val availableQuantity: Int = 0,
    @SerializedName(value = "multiQuantityEnabled", alternate = ["mq"])
    val multiQuantityEnabled: Boolean = false,
    @SerializedName(value = "restricted", alternate = ["restrict"])
    val restricted: Boolean = false,
) : NXPStampResponseBase()
