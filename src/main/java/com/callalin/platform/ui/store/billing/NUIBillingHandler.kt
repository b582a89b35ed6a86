/*
 * Checks each store request, then hands it to a billing system picked from the request's system
 * type: payment, product lookup or restore. The handler keeps no state of its own, because each
 * public method calls getSystem and gets a new system object every time. Payment and restore put a
 * loading indicator around the suspending system call, showing it before the call and hiding it
 * after. Product lookup shows no indicator. Bad input comes back as a failed transaction or a
 * Result.failure, and in that case the billing system is never reached.
 */
package com.callalin.platform.ui.store.billing

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.system.NUIBillingGamaniaSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingUniversalSystem
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar

internal class NUIBillingHandler {
    /**
     * A new universal system is built on every call, so no system object is shared between
     * requests.
     */
    private fun getSystem(type: NUIStoreSystemType): NUIBillingSystem {
        val system = NUIBillingUniversalSystem()
        var target: NUIBillingSystem = system

        // Gamania wraps the universal system; every other type uses it directly
        when (type) {
            NUIStoreSystemType.Gamania -> target = NUIBillingGamaniaSystem(system)
            else -> {}
        }

        return target
    }

    suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        delegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        NUIStoreLog.dd("requestPayment params:${params}")
        // Exactly one product is accepted. With two products the result is Failed with a
        // not-supported error, and with zero it is Failed with an invalid-parameter error. Both
        // return before any progress bar is created, so nothing needs hiding.
        if (params.products.size > 1) {
            val transaction = NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.storeNotSupportError("Payment in mobile does not support MP(Multi Products).")
            )

            return transaction
        } else if (params.products.isEmpty()) {
            val transaction = NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.billingParameterInvalidError("transaction.paymentProducts is empty.",)
            )

            return transaction
        }

        // The progress bar is shown on the activity before the suspending payment call, so it
        // stays up for the whole payment flow and is hidden once the call returns.
        val progress = NUILoadingProgressBar().apply { show(activity) }

        val transaction = getSystem(params.systemType).requestPayment(activity, params, delegate)

        progress.hide()

        NUIStoreLog.dd("callback payment. transaction:${transaction}")

        return transaction
    }

    suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        NUIStoreLog.dd("requestProducts params:${params}")
        // The IDs are trimmed, blanks are dropped and duplicates are removed, keeping the first
        // one. For example, [" a", "a ", "", "b"] becomes ["a", "b"].
        val productIds = params.productIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // If nothing is left after cleaning, even when the input had only blank IDs, the call
        // fails without querying the billing system.
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.billingParameterInvalidError("ProductIdentifiers is empty."))
        }
        return getSystem(params.systemType).requestProducts(productIds)
    }

    suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ): List<NUIStoreTransaction> {
        NUIStoreLog.dd("restore params:${params}")

        var progress: NUILoadingProgressBar? = null
        // The indicator is created only when the caller asks for it. The nullable reference lets
        // the later hide step run only if it exists.
        if (params.showProgressIndicator) {
            progress = NUILoadingProgressBar().apply { show(activity) }
        }

        val data = getSystem(params.systemType).restore(params)

        progress?.hide()

        return data
    }
}
