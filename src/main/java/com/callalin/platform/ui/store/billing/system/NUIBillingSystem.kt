package com.callalin.platform.ui.store.billing.system

import android.app.Activity

import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction

interface NUIBillingSystem {
    /**
     * Failure comes back inside the Result wrapping the product list.
     */
    suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>>

    /**
     * Unlike the other two calls, the outcome is not wrapped in a Result. The continuation
     * receives the transaction itself.
     */
    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, delegate: NUIStoreViewDelegate): NUIStoreTransaction

    /**
     * Resumes with a possibly empty list of restored transactions.
     */
    suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction>
}
