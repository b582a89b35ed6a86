/*
 * Looks up the user's purchases with the given params through the helper's billing client,
 * suspending until the PurchasesResult arrives.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

suspend fun GoogleStoreBillingClientHelper.queryPurchasesResult(params: QueryPurchasesParams): PurchasesResult {
    return billingClient.queryPurchasesAsync(params)
}
