/*
 * Wraps the billing library's suspending acknowledgement call on the helper's client, returning
 * the BillingResult once acknowledgement finishes.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.acknowledgePurchase

suspend fun GoogleStoreBillingClientHelper.acknowledgePurchaseResult(params: AcknowledgePurchaseParams): BillingResult {
    return billingClient.acknowledgePurchase(params)
}
