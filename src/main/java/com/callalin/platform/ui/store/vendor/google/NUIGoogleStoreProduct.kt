/*
 * Wraps Google Play Billing ProductDetails as a vendor product that is always valid and
 * Consumable, taking its id, title and description straight from the details.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

data class NUIGoogleStoreProduct(
    val original: ProductDetails
) : NUIVendorProduct {
    /**
     * When a product has no one-time offer this is null, and the three price fields fall back to
     * an empty string and zero.
     */
    private val oneTimePurchaseOfferDetails = original.oneTimePurchaseOfferDetails
    override val id: String = original.productId
    override val valid: Boolean = true
    override val type: NUIProductType = NUIProductType.Consumable
    override val localizedTitle: String = original.name
    override val localizedDescription: String = original.description
    override val localizedPrice: String = oneTimePurchaseOfferDetails?.formattedPrice ?: ""
    override val priceAmountMicros: Long = oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0
    override val priceCurrencyCode: String =
        oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
}
