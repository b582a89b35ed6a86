package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * Both calls suspend.
 */
interface NUITestSupportVendor {
    suspend fun clearTransactions()

    /**
     * The flag marks a promotion product, and the call resumes with a Boolean.
     */
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotionProduct: Boolean): Boolean
}
