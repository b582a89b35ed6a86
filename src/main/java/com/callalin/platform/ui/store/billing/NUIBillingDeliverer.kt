/*
 * Delivers purchase transactions one at a time by checking each stamp ID with a delivery tracker
 * and collecting the outcomes. run() pops the head of the caller's LinkedList, sets the status and
 * error on that transaction, and calls itself until the list is empty, so the list passed in is
 * consumed. Results build up in one list kept for the object's life. Refunded transactions are
 * left out of the results, and the first tracker failure ends the whole batch.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.ArrayList
import java.util.LinkedList

/**
 * A class for processing delivery transactions.
 */
internal class NUIBillingDeliverer(private val deliveryTransactions: LinkedList<NUIStoreMutableTransaction>) {
    /**
     * Every exit of run() returns this same instance, so it keeps growing if start() is called
     * again.
     */
    private val resultTransactions: MutableList<NUIStoreMutableTransaction> = ArrayList()

    /**
     * Start delivery process. When the delivery transaction list is empty, the process ends.
     */
    suspend fun start(): MutableList<NUIStoreMutableTransaction> {
        return run()
    }

    /**
     * Example: A finishes, B has an empty stampId, C fails in the tracker and D is not processed
     * yet; the result is [A finished, B failed, C failed with the tracker error, D failed with the
     * force-stop error].
     */
    suspend fun run(): MutableList<NUIStoreMutableTransaction> {
        if (deliveryTransactions.isEmpty()) {
            return resultTransactions
        }

        val transaction = deliveryTransactions.pop()

        val stampId = transaction.stampId
        // An empty stamp ID fails only this transaction, and the remaining ones are still
        // processed.
        if (stampId.isEmpty()) {
            val message = "Parameter is invalid. stampId:${stampId}"
            transaction.error = NUIStoreErrors.billingParameterInvalidError(message)
            transaction.status = NUIStoreTransactionStatus.Failed
            resultTransactions.add(transaction)
            return run()
        }

        val result = NUIBillingDeliveryTracker(stampId).start()
        when (result.first) {
            NXPStampStatus.Finished -> {
                NUIStoreLog.dd("finished transaction.")
                transaction.status = NUIStoreTransactionStatus.Finished
                resultTransactions.add(transaction)
                return run()
            }
            // The transaction is not added to resultTransactions, so a refunded transaction does
            // not appear in the returned list.
            NXPStampStatus.Refund -> {
                NUIStoreLog.dd("refunded transaction.")
                // run next process.
                return run()
            }
            else -> {
                NUIStoreLog.dd("failed transaction.")
                transaction.error = result.second
                // failed
                if (result.second != null) {
                    NUIStoreLog.e(
                        category = Store.DELIVERY,
                        message = "Failure during processing delivery. code:${result.second?.code}, message:${result.second?.errorDescription}",
                        mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
                        )
                    )
                }
                transaction.status = NUIStoreTransactionStatus.Failed
                resultTransactions.add(transaction)
                // Clean all items if failed
                val error = NUIStoreErrors.innerCheckDeliveryForceStopError("Tracker deactivated. please try again later.")
                // map changes each remaining transaction in place and yields the same objects, and
                // the clear below empties the caller's list so that no transaction is left pending
                // after a failure.
                val items = deliveryTransactions.map {
                    it.error = error
                    it.status = NUIStoreTransactionStatus.Failed
                    it
                }
                deliveryTransactions.clear()
                if (items.isNotEmpty()) {
                    NUIStoreLog.e(
                        category = Store.DELIVERY,
                        message = "Failure during processing delivery(Tracker deactivated). code:${error.code}, message:${error.errorDescription}",
                        mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreTransaction to items.toString()
                        )
                    )
                }
                resultTransactions.addAll(items)
                return resultTransactions
            }
        }
    }
}
