/*
 * Starts the vendor's purchase flow for a transaction. process checks the first payment product
 * and its trimmed product id, then asks the current vendor to buy it with the activity, quantity,
 * stamp id and encrypted user id. The vendor's country code is copied onto the transaction after
 * the call, whatever its outcome. On success the returned purchase is stored on the transaction;
 * on failure the error is logged and rethrown.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/*
- purchase product at vendor.
*/
internal class VendorPurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    val activity: Activity,
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorPurchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at vendor.")
        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, transaction.paymentProducts is empty.")
        // The id is trimmed before the check, so " sku " is sent as "sku" and an all-blank id is
        // rejected with a parameter error.
        val productId = product.productId
            .trim()
            .takeIf { it.isNotEmpty() }
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, ProductId is empty.")

        // purchaseProduct returns a Result that is handled in the chain below rather than throwing
        // here.
        NUIVendorHolder.get.vendor
            .purchaseProduct(
                activity = activity,
                productId = productId,
                quantity = product.quantity,
                stampId = transaction.stampId,
                encryptedUserId = transaction.encryptedUserId,
            )
            .also {
                // This runs before onSuccess and onFailure, so the country code is saved even when
                // the purchase fails.
                transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
            }.onSuccess { purchase ->
                NUIStoreLog.dd("[purchaseProduct - success] purchase:$purchase")
                // vendorPurchase is assigned only on success, so after a failure it keeps whatever
                // value it had.
                transaction.vendorPurchase = purchase
            }.onFailure { error ->
                val storeError = error as NUIStoreError
                NUIStoreLog.dd("[purchaseProduct - fail] error:$storeError")
                // Throwing inside onFailure ends process with this error instead of returning the
                // failed Result.
                throw storeError
            }
    }
}
