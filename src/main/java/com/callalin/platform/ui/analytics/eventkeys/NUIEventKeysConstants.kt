/*
 * Holds the event titles and PURCHASE parameter keys that NUIEventKeys and its callers pass to
 * providers.
 */
package com.callalin.platform.ui.analytics.eventkeys

class NUIEventKeysConstants {
    companion object {
        const val Purchase = "PURCHASE"
        const val PurchaseValueKey = "value"
        const val PurchaseCurrencyKey = "currency"
        const val PurchaseCurrencyCodeKey = "currencycode"
        const val PurchaseItemIDKey = "itemid"
        const val PurchaseItemUnitPriceKey = "itemunitprice"
        const val PurchaseStampIDKey = "stampid"
        const val NpsnComplete = "NPSNComplete"
        const val AppLaunch = "AppLaunch"
        const val TermsAgree = "TermsAgree"
        const val DownloadComplete = "DownloadComplete"
        /**
         * Titles are sent as these literal strings; for example, FirstPurchase goes out as
         * "1stPurchase".
         */
        const val FirstCharacterCreate = "1stCharacterCreate"
        const val FirstPurchase = "1stPurchase"
    }
}
