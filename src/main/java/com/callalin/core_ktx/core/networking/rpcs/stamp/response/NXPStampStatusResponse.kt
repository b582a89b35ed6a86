/*
 * Reports a stamp's transaction status by stampId. Missing keys keep the empty or zero defaults.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampStatusResponse(
    @SerializedName("stampId", alternate = ["stamp_id"]) var stampId: String = "",
    @SerializedName("txStatus", alternate = ["tx_status"]) var txStatus: Int = 0,
) : NXPStampResponseBase()
