/*
 * Holds a list of purchase records that is empty by default; each record carries price, currency,
 * product and order identifiers, a date, a name and a market type.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampPurchaseHistoriesResponse(
    val histories: List<PurchaseHistory> = emptyList(),
) : NXPStampResponseBase() {

    /**
     * Unlike the outer class, this record gives no parameter a default value.
     */
    data class PurchaseHistory(
        val price: String,
        val currency: String,
        @SerializedName(value = "productID", alternate = ["product_id"])
        val productID: String,
        @SerializedName(value = "purchaseDate", alternate = ["purchase_date"])
        val purchaseDate: Long,
        @SerializedName(value = "orderID", alternate = ["order_id"])
        val orderID: String,
        @SerializedName(value = "productName", alternate = ["product_name"])
        val productName: String,
        @SerializedName(value = "marketType", alternate = ["market_type"])
        val marketType: String,
    )
}
