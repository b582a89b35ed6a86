package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

/**
 * Both handlers suspend and resume with Unit. process covers the normal path and processFail the
 * failure path for a given state.
 */
internal interface NUIOrderStateHandler {
    /**
     * Never null, and the transaction is mutable.
     */
    val transaction: NUIStoreMutableTransaction

    suspend fun process(state: NUIOrderState)

    suspend fun processFail(state: NUIOrderState)
}
