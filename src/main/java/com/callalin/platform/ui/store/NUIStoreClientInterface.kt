package com.callalin.platform.ui.store

import android.app.Activity

import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType

interface NUIStoreClientInterface {
    var deliveryVersion: Int

    val vendorType: NUIVendorType

    val marketType: String

    var storeInitialized: Boolean

    val vendorInitialized: Boolean

    suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit)

    /**
     * Completes with a Kotlin Result that holds either the product list or the failure.
     */
    suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>>

    fun openSubscriptionManagement(activity: Activity, productId: String?)

    fun openPaymentMethodsManagement(activity: Activity)

    fun requestStoreReview(activity: Activity)

    /**
     * Resumes with a pair of an error and a transaction.
     */
    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams): Pair<NUIStoreError?, NUIStoreTransaction>

    /**
     * activity may be null here, unlike requestPayment. Resumes with an error and a transaction
     * list.
     */
    suspend fun restore(activity: Activity?, params: NUIRestoreParams): Pair<NUIStoreError?, List<NUIStoreTransaction>>

    suspend fun checkPurchasableItem(marketType: String, countryCode: String, itemCode: String): Result<NUIStoreItem>
}
