/*
 * Builds the ordered state lists that NUIOrder.process runs for purchases, restores and
 * deliveries. Purchase lists depend on the product type of the first payment product. Restore
 * lists depend on the billing plan and on the transaction's status, so a restore that already got
 * partway through skips the steps it has finished. Every purchase and restore list ends with
 * VendorConsumeState, while the delivery list holds only a delivery check.
 */
package com.callalin.platform.ui.store.billing.order

import android.app.Activity
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.DeliveryCheckState
import com.callalin.platform.ui.store.billing.order.state.IssueState
import com.callalin.platform.ui.store.billing.order.state.ProductInfoCheckState
import com.callalin.platform.ui.store.billing.order.state.PurchaseState
import com.callalin.platform.ui.store.billing.order.state.QuantityCheckState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionIssueState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionLinkState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.VendorConsumeState
import com.callalin.platform.ui.store.billing.order.state.VendorPurchaseState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class NUIOrderStateFactory {
    companion object {
        /**
         * A transaction with no payment products yields an empty list, which NUIOrder.process
         * turns into the unknown-order-state error. NonRenewable and NonConsumable products skip
         * the product-info and quantity checks. AutoRenewable products use the subscription issue
         * and link states in place of IssueState and PurchaseState. Every other type first runs
         * the product-info check and then the quantity check, which also gets the activity and
         * view delegate.
         */
        fun getPaymentList(
            activity: Activity,
            transaction: NUIStoreMutableTransaction,
            viewDelegate: NUIStoreViewDelegate
        ): List<NUIOrderState> {
            val paymentProduct = transaction.paymentProducts.firstOrNull()
                ?: return emptyList()
            return when (paymentProduct.productType) {
                NUIProductType.NonRenewable, NUIProductType.NonConsumable ->
                    listOf(
                        IssueState(transaction, NXPStampIssueType.Normal),
                        VendorPurchaseState(transaction, activity),
                        PurchaseState(transaction, NXPStampDeliveryType.Normal),
                        VendorConsumeState(transaction)
                    )

                NUIProductType.AutoRenewable ->
                    listOf(
                        SubscriptionIssueState(transaction),
                        VendorPurchaseState(transaction, activity),
                        SubscriptionLinkState(transaction),
                        VendorConsumeState(transaction)
                    )

                else ->
                    listOf(
                        ProductInfoCheckState(transaction),
                        QuantityCheckState(transaction, activity, viewDelegate),
                        IssueState(transaction, NXPStampIssueType.Normal),
                        VendorPurchaseState(transaction, activity),
                        PurchaseState(transaction, NXPStampDeliveryType.Normal),
                        VendorConsumeState(transaction)
                    )
            }
        }

        /**
         * A VendorPurchased transaction goes straight to restore delivery and consume. For
         * example, a restore that stopped after the vendor purchase runs two states, not four. Any
         * other status re-runs the vendor check and a restore-type issue first.
         */
        private fun restorePurchaseList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            return when (transaction.status) {
                NUIStoreTransactionStatus.VendorPurchased ->
                    listOf(
                        PurchaseState(transaction, NXPStampDeliveryType.Restore),
                        VendorConsumeState(transaction)
                    )
                else ->
                    listOf(
                        VendorCheckState(transaction, true),
                        IssueState(transaction, NXPStampIssueType.Restore),
                        PurchaseState(transaction, NXPStampDeliveryType.Restore),
                        VendorConsumeState(transaction)
                    )
            }
        }

        /**
         * A VendorPurchased status needs only the link and consume steps. A Purchased status needs
         * only consume. Any other status runs the full chain with a restore-type subscription
         * issue.
         */
        private fun restoreSubscriptionList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            return when (transaction.status) {
                NUIStoreTransactionStatus.VendorPurchased ->
                    listOf(
                        SubscriptionLinkState(transaction),
                        VendorConsumeState(transaction)
                    )

                NUIStoreTransactionStatus.Purchased ->
                    listOf(VendorConsumeState(transaction))

                else ->
                    listOf(
                        VendorCheckState(transaction, true),
                        SubscriptionIssueState(transaction, NXPStampIssueType.Restore),
                        SubscriptionLinkState(transaction),
                        VendorConsumeState(transaction)
                    )
            }
        }

        /**
         * Only the Subscription plan takes the subscription path, and every other plan uses the
         * purchase restore list.
         */
        fun getRestoreList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            return when (transaction.billingPlanType) {
                NUIBillingPlan.Subscription -> restoreSubscriptionList(transaction)
                else -> restorePurchaseList(transaction)
            }
        }

        /**
         * The optional error e, which is null by default, is handed to the single
         * DeliveryCheckState.
         */
        fun getDeliveryList(
            transaction: NUIStoreMutableTransaction,
            e: NUIStoreError? = null,
        ): List<NUIOrderState> {
            return listOf(
                DeliveryCheckState(transaction, e),
            )
        }
    }
}
