/*
 * Defines one step of an order: the transaction it acts on, the status it stands for, and a
 * suspend process call that runs the step.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal interface NUIOrderState {
    val transaction: NUIStoreMutableTransaction
    val status: NUIStoreTransactionStatus
    /**
     * Defaults to the runtime class's simple name, so implementers get a label without overriding
     * it.
     */
    val stateName: String
        get() = this::class.java.simpleName
    
    suspend fun process()
}
