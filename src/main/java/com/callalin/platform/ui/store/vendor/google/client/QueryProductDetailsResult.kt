/*
 * Queries product details through the helper's billing client, suspending until the library
 * delivers a ProductDetailsResult holding the response and any details list.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

suspend fun GoogleStoreBillingClientHelper.queryProductDetailsResult(params: QueryProductDetailsParams): ProductDetailsResult {
    return billingClient.queryProductDetails(params)
}
