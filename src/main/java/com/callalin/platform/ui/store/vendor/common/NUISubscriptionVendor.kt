package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

interface NUISubscriptionVendor {
    suspend fun acknowledgePurchase(token: String): Result<Unit>

    fun openPaymentMethodsManagement(activity: Activity)

    /**
     * A null productId is allowed.
     */
    fun openSubscriptionManagement(activity: Activity, productId: String?)

    /**
     * Failure arrives inside the Result, not as the list.
     */
    suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>>
}
