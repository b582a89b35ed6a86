/*
 * Describes a product known only by its id; every other property is fixed, reporting it invalid
 * with Unknown type, empty text and a zero price.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

data class NUIVendorInvalidProduct(
    override val id: String
) : NUIVendorProduct {
    override val valid: Boolean = false
    override val type: NUIProductType = NUIProductType.Unknown
    override val localizedTitle: String = ""
    override val localizedDescription: String = ""
    override val localizedPrice: String = ""
    override val priceAmountMicros: Long = 0
    override val priceCurrencyCode: String = ""
}
