/*
 * Builds the handler for one order: always the real handler, wrapped in the dialog proxy when a
 * debug activity is set at creation time.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderStateHandlerFactory {
    companion object {
        fun create(transaction: NUIStoreMutableTransaction, requestAPIType: String): NUIOrderStateHandler {
            val activityForDebug = NUIStore.activityForDebug != null
            val handler = NUIOrderRealStateHandler(transaction, requestAPIType)

            // Clearing the debug activity later makes the proxy forward without showing dialogs.
            if (activityForDebug) {
                return NUIOrderProxyStateHandler(handler)
            }

            return handler
        }

    }
}
