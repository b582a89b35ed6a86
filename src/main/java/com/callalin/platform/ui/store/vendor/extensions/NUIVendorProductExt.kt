/*
 * Converts any vendor product into the store model, copying the shared fields one to one.
 */
package com.callalin.platform.ui.store.vendor.extensions

import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

fun NUIVendorProduct.toStoreProduct(): NUIStoreProduct {
    // The smart cast to the subscription interface is what allows the period and introductory
    // fields to be read; every other product takes the shorter call below.
    return if (this is NUIVendorSubscriptionProduct) {
        NUIStoreProduct(
            id = id,
            valid = valid,
            type = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode,
            subscriptionPeriod = subscriptionPeriod,
            subscriptionIntroductory = subscriptionIntroductory
        )
    } else {
        // Here the two subscription arguments are omitted, leaving them to whatever
        // NUIStoreProduct supplies when they are not passed.
        NUIStoreProduct(
            id = id,
            valid = valid,
            type = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode
        )
    }
}
