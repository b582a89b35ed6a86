/*
 * Runs each transaction through a restore order, front first, and removes each one from the
 * caller's list as it goes, so the list ends up empty.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUICommonRestoreHelper {
    internal suspend fun resolveTransactions(transactions: MutableList<NUIStoreMutableTransaction>) {
        if (transactions.isEmpty()) return
        
        // This changes the caller's list in place. Recursion goes one level deeper per entry, so
        // the stack depth grows with the list size.
        val transaction = transactions.removeAt(0)
        NUIOrder(transaction, NUIOrder.RequestAPIType.Restore).also { order ->
            order.process {
                NUIOrderStateFactory.getRestoreList(transaction)
            }
        }
        
        // 재귀 호출
        resolveTransactions(transactions)
    }
}
