/*
 * Asks the current vendor whether the first payment product can be bought. It records the vendor's
 * country code and, on success, the vendor product on the transaction. A missing product or a
 * blank product id throws a parameter error before the vendor is asked. A vendor failure is
 * rethrown unchanged as a NUIStoreError.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

internal class VendorCheckState(
    override val transaction: NUIStoreMutableTransaction,
    private val isRecover: Boolean = false
) : NUIOrderState {
    override val stateName: String
        get() {
            val name = super.stateName
            // When isRecover is true, a base name X becomes RecoverX.
            return if (isRecover) "Recover$name" else name
        }
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorChecked
    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at vendor.")

        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, transaction.paymentProducts is empty.")

        // Trimming means an id of "  " counts as empty and is rejected. The trimmed id is what the
        // vendor receives.
        val productId = product.productId.trim()

        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, ProductId is empty.")
        }

        val result: Result<NUIVendorProduct> = NUIVendorHolder.get.vendor.checkPurchasableProduct(productId)

        // The country code is stored before the result is inspected, so it is set even when the
        // check fails.
        transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode

        result.onSuccess {
            NUIStoreLog.dd("[checkPurchasableProduct - success] product:$product")
            transaction.vendorProduct = it
        }.onFailure {
            // The vendor's error is rethrown as is, without the wrapping the stamp states use.
            val error = it as NUIStoreError
            NUIStoreLog.dd("[checkPurchasableProduct - fail] error:$error")
            throw error
        }

    }

}
