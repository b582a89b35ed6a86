/*
 * Holds a price as display text, a micros amount and a currency code.
 */
package com.callalin.platform.ui.store.model

data class NUIStorePrice(val localizedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
