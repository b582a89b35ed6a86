/*
 * Wraps a com.gaa.sdk.iap ProductDetail as an NUIVendorProduct, copying its fields once, at
 * construction.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.ProductDetail
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

data class NUIOneStoreProduct(
    val original: ProductDetail,
) : NUIVendorProduct {
    override val id: String = original.productId
    /**
     * Every wrapped product counts as valid, and its description is always empty.
     */
    override val valid = true
    override val localizedTitle: String = original.title
    override val localizedDescription = ""
    /**
     * For example, KRW with price 1,000 gives ￦1,000, and USD with price 0.99 gives USD 0.99.
     */
    override val localizedPrice = if (original.priceCurrencyCode == "KRW") {
        "￦" + original.price
    } else {
        original.priceCurrencyCode + " " + original.price
    }
    override val priceAmountMicros = original.priceAmountMicros.toLong()
    override val priceCurrencyCode: String = original.priceCurrencyCode
    /**
     * Only the type string subscription maps to AutoRenewable; any other value becomes Consumable.
     */
    override val type: NUIProductType get() =
        if (original.type == "subscription") NUIProductType.AutoRenewable else NUIProductType.Consumable
}
