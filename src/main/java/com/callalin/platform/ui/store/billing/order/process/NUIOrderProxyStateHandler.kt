/*
 * Wraps another order-state handler and, while a debug activity is set, pauses before each state
 * step on a YES/NO dialog, forwarding the step only on YES. Both handlers share one transaction;
 * NO marks it Failed and throws, after which fail steps are skipped.
 */
package com.callalin.platform.ui.store.billing.order.process

import android.app.AlertDialog
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.state.isFailState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NUIOrderProxyStateHandler(private val handler: NUIOrderStateHandler) :
    NUIOrderStateHandler {
    override val transaction: NUIStoreMutableTransaction = handler.transaction

    /**
     * Returns the button choice, or true at once without a debug activity, so the step is simply
     * forwarded.
     */
    private suspend fun checkContinue(title: String, cancelable: Boolean): Boolean {
        val activity = NUIStore.activityForDebug

        if (activity == null) {
            return true
        }

        return suspendCancellableCoroutine { continuation ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage("Continue?")
            builder.setCancelable(false)

            // Fail states pass false here, so they get only YES and cannot be stopped;
            // setCancelable(false) leaves the buttons as the only way to resume.
            if (cancelable) {
                builder.setNegativeButton("NO") { _, _ -> continuation.resume(false) }
            }

            builder.setPositiveButton("YES") { _, _ -> continuation.resume(true) }
            builder.show()
        }
    }

    override suspend fun process(state: NUIOrderState) {
        var title = state.stateName
        val failState = state.isFailState()

        // Fail states append the error code to the title, e.g. code 7 turns Name into Name(7).
        if (failState) {
            val queryErr: NUIStoreError? = transaction.error

            if (queryErr != null) {
                title += "(${queryErr.code})"
            }
        }

        val continued = checkContinue(title, !failState)

        if (continued) {
            handler.process(state)
        } else {
            transaction.status = NUIStoreTransactionStatus.Failed
            throw NUIStoreErrors.billingInvalidTransactionStateError("force stop in debug mode.")
        }
    }

    override suspend fun processFail(state: NUIOrderState) {
        // Once the transaction is Failed, for instance after a NO, fail steps are dropped so no
        // further dialog appears.
        if (transaction.status != NUIStoreTransactionStatus.Failed) {
            process(state)
        }
    }
}
