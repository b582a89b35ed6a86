/*
 * Asks the current vendor to consume a purchase token and only logs the outcome, so implementing
 * states get this step without handling its result themselves.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal interface NUIForceConsumeState {
    suspend fun handleForceConsume(purchaseToken:String) {
        NUIVendorHolder.get.vendor.consumePurchase(purchaseToken).apply {
            if (isSuccess) {
                NUIStoreLog.dd("[Billing] Success to consume at store")
            }
            // A failed result's exception is logged here and not rethrown.
            exceptionOrNull()?.let {
                NUIStoreLog.dd("[Billing] Failed to consume at store, error:$it")
            }
        }
    }
}
