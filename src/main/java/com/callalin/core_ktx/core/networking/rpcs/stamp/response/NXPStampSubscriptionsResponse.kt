/*
 * Holds the subscription list from a stamp response, which Gson fills in, alongside whatever
 * fields NXPStampResponseBase declares.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * subscriptions has no SerializedName, so it binds only to the JSON key subscriptions; because
 * every parameter has a default, Kotlin generates a no-argument constructor and the empty list
 * survives when that key is absent.
 */
data class NXPStampSubscriptionsResponse(
    var subscriptions: List<SubscriptionTransaction> = emptyList()
) : NXPStampResponseBase() {

    /**
     * Each field accepts either its camelCase key or the snake_case alternate. Keys missing from
     * the JSON keep the empty defaults below.
     */
    data class SubscriptionTransaction(
        @SerializedName(value = "subscriptionKey", alternate = ["subscription_key"])
        var subscriptionKey: String = "",

        @SerializedName(value = "productId", alternate = ["product_id"])
        var productId: String = "",

        @SerializedName(value = "purchaseDateMs", alternate = ["purchase_date_ms"])
        var purchaseDateMs: String = "",

        @SerializedName(value = "userId", alternate = ["user_id"])
        var userId: String = "",

        var state: String = "",

        @SerializedName(value = "expireDateMs", alternate = ["expire_date_ms"])
        var expireDateMs: String = "",

        @SerializedName(value = "cancelDateMs", alternate = ["cancel_date_ms"])
        var cancelDateMs: String = "",

        @SerializedName(value = "servicePayload", alternate = ["service_payload"])
        var servicePayload: String = ""
    )
}
