/*
 * Implements the store client interface for when the store cannot be used: each request reports
 * the error passed to the constructor, and the observer, subscription, payment-method and review
 * methods do nothing. The status properties stay at false, an empty market type, delivery version
 * 0 and UNKNOWN vendor, so callers checking them can tell no vendor is ready.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType

internal class NUIStoreNotInitializedImpl (private val reasonError: NUIStoreError) : NUIStoreClientInterface {
    override var storeInitialized: Boolean = false
    override var vendorInitialized: Boolean = false
    override var marketType: String = ""
    override var deliveryVersion: Int = 0
    override var vendorType: NUIVendorType = NUIVendorType.UNKNOWN

    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        return Result.failure(reasonError)
    }

    /**
     * The list is always empty here, so callers must check the error in the first element rather
     * than treat an empty list as a successful restore with nothing to restore.
     */
    override suspend fun restore(activity: Activity?, params: NUIRestoreParams): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return Pair(reasonError, emptyList())
    }

    override suspend fun checkPurchasableItem(productId: String, productType: String, orderId: String): Result<NUIStoreItem> {
        return Result.failure(reasonError)
    }

    override suspend fun requestPayment(activity: Activity, params: NUIPaymentParams): Pair<NUIStoreError?, NUIStoreTransaction> {
        // Both halves report the failure: the transaction is marked Failed, keeps the requested
        // products and carries the same error as the pair's first element.
        return Pair(reasonError, NUIStoreTransaction(status = NUIStoreTransactionStatus.Failed, products = params.products, error = reasonError))
    }

    /**
     * The callback is not stored, so it is never invoked.
     */
    override suspend fun setOutOfAppPurchasesObserver(callback: () -> Unit) {

    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {

    }

    override fun openPaymentMethodsManagement(activity: Activity) {

    }

    override fun requestStoreReview(activity: Activity) {

    }
}
