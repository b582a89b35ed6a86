/*
 * Carries the enter-step reply: client and market identifiers, optional public key data and a
 * delivery flag, each readable from a camelCase or snake_case key.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampEnterResponse(
    @SerializedName(value = "clientId", alternate = ["client_id"])
    val clientId: String = "",
    @SerializedName(value = "marketType", alternate = ["market_type"])
    val marketType: String = "",
    @SerializedName(value = "publicKeyData", alternate = ["public_key_data"])
    val publicKeyData: String? = null,
    @SerializedName(value = "isDeliveryV2", alternate = ["delivery_v2"])
    val isDeliveryV2: Boolean = false,
) : NXPStampResponseBase()
