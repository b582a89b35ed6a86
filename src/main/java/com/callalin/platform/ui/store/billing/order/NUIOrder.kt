/*
 * Runs one billing order for a transaction by passing a caller-supplied, ordered list of states to
 * a state handler that the factory picks from the transaction and the request kind. A transaction
 * still in Initialized status gets a vendor check before the list runs. Any throwable stops the
 * remaining states, and the handler's fail path runs with a FailState.
 */
package com.callalin.platform.ui.store.billing.order

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandler
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandlerFactory
import com.callalin.platform.ui.store.billing.order.state.FailState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class NUIOrder(
    private val transaction: NUIStoreMutableTransaction,
    requestAPIType: RequestAPIType
) {
    private val stateHandler: NUIOrderStateHandler =
        NUIOrderStateHandlerFactory.create(transaction, requestAPIType.rawValue)

    internal enum class RequestAPIType(val rawValue: String) {
        Purchase("purchase"),
        Restore("restore"),
        StampRestore("stamp_restore")
    }

    suspend fun process(action: () -> List<NUIOrderState>) {
        try {
            if (transaction.status == NUIStoreTransactionStatus.Initialized) {
                stateHandler.process(VendorCheckState(transaction))
            }
            // takeUnless turns an empty list into null, so the elvis throws the
            // unknown-order-state error, which the catch below sends to the fail path. forEach
            // returns Unit, so a non-empty list never reaches the throw.
            action().takeUnless { it.isEmpty() }?.forEach {
                stateHandler.process(it)
            } ?: throw NUIStoreErrors.billingUnknownOrderStateError()
        } catch (ex: Throwable) {
            // Only a NUIStoreError is stored on transaction.error. Other throwables are only
            // logged and leave the stored error as it was, but they still reach processFail.
            if (ex is NUIStoreError) {
                transaction.error = ex
            } else {
                NUIStoreLog.e(Store.BILLING, "error is not store error. error:$ex")
            }
            stateHandler.processFail(FailState(transaction))
        }
        NUIStoreLog.dd("order completed.")
    }
}
