/*
 * Consumes a purchase through the helper's billing client, suspending until the library returns a
 * ConsumeResult with the response and token.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.consumePurchase

suspend fun GoogleStoreBillingClientHelper.consumePurchaseResult(params: ConsumeParams): ConsumeResult {
    return billingClient.consumePurchase(params)
}
