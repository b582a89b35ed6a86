/*
 * Describes a store product where only id is required, and every other field defaults to empty,
 * zero, false, Unknown or null.
 */
package com.callalin.platform.ui.store.model

/**
 * Introductory offers are keyed by payment mode, so each mode holds at most one offer.
 */
data class NUIStoreProduct(
    val id: String,
    val valid: Boolean = false,
    val type: NUIProductType = NUIProductType.Unknown,
    val localizedTitle: String = "",
    val localizedDescription: String = "",
    val localizedPrice: String = "",
    val priceAmountMicros: Long = 0,
    val priceCurrencyCode: String = "",
    val subscriptionPeriod: NUIStorePeriod? = null,
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null,
)
