/*
 * Decides whether to ask the user about multiple quantities before payment, depending on the
 * current vendor. process() sends GOOGLE to a caution dialog and ONE to a selection dialog, and
 * does nothing for other vendor types. Each path reads only the first payment product and throws a
 * parameter error if there is none. It shows its dialog only when the matching computed property
 * passes. A selection result is written back to the product's quantity, and a dialog failure is
 * rethrown as an NUIStoreError.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import kotlin.math.max

internal class QuantityCheckState(
    override val transaction: NUIStoreMutableTransaction,
    private val activity: Activity,
    private val viewDelegate: NUIStoreViewDelegate,
): NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.QuantityChecked

    /**
     * True only when the first product allows multiple quantities, is restricted, and has an
     * availableQuantity from 1 through 9. For example, 3 gives true, while 0 or 10 give false.
     * Recomputed on every read.
     */
    private val showMultiQuantityPaymentCautionDialog: Boolean
        get() {
            val product = transaction.paymentProducts.firstOrNull()
                ?: return false

            if (!product.multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
                return false
            }

            if (!product.restricted) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. restricted(transaction): false")
                return false
            }

            val result = product.availableQuantity in 1..< 10
            if (!result) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${product.availableQuantity}")
            }
            return result
        }

    /**
     * True only when multiple quantities are enabled, the transaction's quantityDialogFlag is set
     * and more than one unit is available; availableQuantity 1 gives false since there is nothing
     * to choose.
     */
    private val showMultiQuantitySelectionDialog: Boolean
        get() {
            val product = transaction.paymentProducts.firstOrNull()
                ?: return false

            if (!product.multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
                return false
            }

            if (!transaction.quantityDialogFlag) {
                NUIStoreLog.dd("no action for multi quantity payment selection dialog. quantityDialogFlag(transaction): false")
                return false
            }

            val result = product.availableQuantity > 1
            if (!result) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${product.availableQuantity}")
            }
            return result
        }

    private suspend fun processForGoogle() {
        // The empty-product check comes before the getter so a missing product fails with an error
        // instead of silently skipping the dialog, since the getter alone would return false.
        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError(
                detail = "in QuantityCheckState, transaction.paymentProducts is empty.",
            )

        if (!showMultiQuantityPaymentCautionDialog) {
            return
        }

        viewDelegate.showMultiQuantityPaymentCautionDialog(
            activity = activity,
            availableQuantity = product.availableQuantity,
        ).onFailure {
            throw it as NUIStoreError
        }
    }

    private suspend fun processForOne() {
        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError(
                detail = "in QuantityCheckState, transaction.paymentProducts is empty.",
            )

        if (!showMultiQuantitySelectionDialog) {
            return
        }

        // A returned quantity below 1 is raised to 1, so 0 becomes 1 and this dialog never leaves
        // the product with a zero quantity.
        viewDelegate.showMultiQuantitySelectionDialog(
            activity = activity,
            availableQuantity = product.availableQuantity,
        ).onSuccess { quantity ->
            product.quantity = max(quantity, 1)
        }.onFailure {
            throw it as NUIStoreError
        }
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check quantity.")
        // Vendor types other than GOOGLE and ONE pass this step without any dialog or quantity
        // change.
        when (NUIVendorHolder.get.type) {
            NUIVendorType.GOOGLE -> processForGoogle()
            NUIVendorType.ONE -> processForOne()
            else -> {}
        }
    }
}
