/*
 * Implements the universal store's payment, product lookup and restore by delegating to orders and
 * to the current vendor. For a payment, a mutable transaction is seeded from the params and the
 * vendor's country code. It is then run through a NUIOrder whose states NUIOrderStateFactory
 * builds. After process returns, get() is called on that same transaction. Product lookup asks the
 * vendor held in NUIVendorHolder. Restore collects whatever NUIBillingRestore returns.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.NUIBillingRestore
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.extensions.toStoreProduct

internal class NUIBillingUniversalSystem : NUIBillingSystem {
    override suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, delegate: NUIStoreViewDelegate): NUIStoreTransaction {
        val storeTransaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized).apply {
            paymentParams = params
            vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }.also { NUIOrder(it, NUIOrder.RequestAPIType.Purchase).process {
            buildList {
                // Payment states always come first, so any delivery states run after them.
                addAll(NUIOrderStateFactory.getPaymentList(activity, it, delegate))
                // Delivery states are appended only for delivery version 2
                if (NUIStore.deliveryVersion == 2 && it.needToCheckDelivery) {
                    addAll(NUIOrderStateFactory.getDeliveryList(it))
                }
            }
        } }.get()

        return storeTransaction
    }

    override suspend fun requestProducts(skus: List<String>): Result<List<NUIStoreProduct>> {
        val vendor = NUIVendorHolder.get.vendor
        // fold keeps the Result shape, mapping each vendor product on success and passing the
        // error through as a NUIStoreError.
        return vendor.requestProducts(skus).fold(
            onSuccess = {
                NUIStoreLog.dd("[requestProducts - success] product:$it")
                Result.success(it.map { vendorProduct -> vendorProduct.toStoreProduct() })
            },
            onFailure = {
                val storeError = it as NUIStoreError
                NUIStoreLog.dd("[requestProducts - fail] error:$storeError")
                Result.failure(storeError)
            }
        )
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        // map keeps restoreAll's order, producing one transaction per restored item.
        return NUIBillingRestore(params).restoreAll().map { it.get() }
    }
}
