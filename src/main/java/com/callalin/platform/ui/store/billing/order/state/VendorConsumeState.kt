/*
 * Settles a paid purchase with the billing vendor. process picks the first payment product and, by
 * its type, either acknowledges the purchase (AutoRenewable, NonConsumable) or consumes it
 * (Consumable), using the transaction's vendor token. Once a vendor call returns, its country code
 * is written onto the shared transaction. A failed Result is logged and rethrown, so the caller
 * sees a failure only as an exception.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/*
PaymentCompleted
- consume (Consumable) or acknowledge (AutoRenewable, NonConsumable) the purchase at vendor.
*/
internal class VendorConsumeState(
    override val transaction: NUIStoreMutableTransaction,
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.PaymentCompleted

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to consume at vendor.")

        // Only the first payment product decides the path and any others are ignored; an empty
        // list throws a parameter error before the vendor is called.
        val paymentProduct = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorConsumeState, transaction.paymentProducts is empty.")
        // Any product type other than the three listed becomes a failure Result, which the failure
        // branch below turns into a thrown error.
        val result = when (paymentProduct.productType) {
            NUIProductType.AutoRenewable,
            NUIProductType.NonConsumable,
            -> acknowledgePurchase()
            NUIProductType.Consumable -> consumePurchase()
            else -> { Result.failure(NUIStoreErrors.unknownError("Not supported ProductType.")) }
        }
        result.onSuccess {
            NUIStoreLog.dd("[consumePurchase - success]")
        }.onFailure { error ->
            val storeError = error as NUIStoreError
            // The failure is treated as an NUIStoreError and thrown, so process returns normally
            // only when acknowledge or consume succeeded.
            NUIStoreLog.dd("[consumePurchase - fail] error:$storeError")
            throw storeError
        }
    }

    private suspend fun acknowledgePurchase(): Result<Unit> {
        val vendor = NUIVendorHolder.get.vendor
        // Only an NUISubscriptionVendor offers acknowledgement; for other vendors this returns a
        // failure and leaves vendorCountryCode unchanged.
        if (vendor !is NUISubscriptionVendor) {
            return Result.failure(NUIStoreErrors.unknownError("Not implements NUISubscriptionVendor."))
        }

        // The country code is set in also, so it is recorded whether the acknowledgement succeeded
        // or failed.
        return vendor.acknowledgePurchase(transaction.vendorToken).also {
            transaction.vendorCountryCode = vendor.countryCode
        }
    }

    private suspend fun consumePurchase(): Result<Unit> {
        // The vendor is read from the holder again for the country code, which is stored even when
        // consumption fails.
        return NUIVendorHolder.get.vendor.consumePurchase(transaction.vendorToken).also {
            transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }
    }
}
