/*
 * Models a restore reply as a list of transactions. Each transaction carries its products, a
 * status code, stamp identifiers and payload strings, and annotated fields accept camelCase or
 * snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampRestoreResponse(
    @SerializedName("restoreStamps", alternate = ["restore_stamps"]) var restoreStamps: List<RestoreTransaction> = emptyList(),
) : NXPStampResponseBase() {

    /**
     * A txStatus of 0 looks the same as an absent key, because the default is zero.
     */
    data class RestoreTransaction(
        var products: List<RestoreProduct> = emptyList(),
        @SerializedName("txStatus", alternate = ["tx_status"]) var txStatus: Int = 0,
        @SerializedName("stampId", alternate = ["stamp_id"]) var stampId: String = "",
        @SerializedName("stampToken", alternate = ["stamp_token"]) var stampToken: String = "",
        @SerializedName("servicePayload", alternate = ["service_payload"]) var servicePayload: String = "",
        @SerializedName("stampPayload", alternate = ["stamp_payload"]) var stampPayload: String = "",
    )

    /**
     * quantity has no alternate name, so only the key "quantity" fills it.
     */
    data class RestoreProduct(
        @SerializedName("productId", alternate = ["product_id"]) var productId: String = "",
        var quantity: Int = 0,
    )
}
