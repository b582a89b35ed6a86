/*
 * Restores earlier store transactions for one set of restore params. Purchases are always
 * restored, and subscriptions are restored only when the current vendor is a subscription vendor.
 * Both paths build their own helpers, create transactions, pass them through the common resolver
 * and end with delivery completion. The results are added to one list, purchases first.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.platform.ui.store.billing.restore.NUICommonRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUIPurchaseRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUISubscriptionRestoreHelper
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor

internal class NUIBillingRestore (val params: NUIRestoreParams) {
    private suspend fun restorePurchaseTransactions(): MutableList<NUIStoreMutableTransaction> {
        val  purchaseHelper = NUIPurchaseRestoreHelper(params)
        val commonHelper = NUICommonRestoreHelper()

        // The created transactions are resolved in place by the common helper.
        var data = purchaseHelper.createTransactions().toMutableList()
        commonHelper.resolveTransactions(data)

        // delivery() takes no list, so data is replaced by what the helper returns rather than by
        // the list resolved above.
        data = purchaseHelper.delivery().toMutableList()
        // Delivery completion gets the delivery output, and its result is the final purchase list.
        data = purchaseHelper.deliveryCompletion(data).toMutableList()

        return data
    }

    private suspend fun restoreSubscriptionTransactions(): MutableList<NUIStoreMutableTransaction> {
        val subscriptionHelper = NUISubscriptionRestoreHelper(params)
        val commonHelper = NUICommonRestoreHelper()

        var data = subscriptionHelper.createTransactions()

        // The return value is not used here, so this step works through its effect on data or on
        // the helper.
        subscriptionHelper.skipSubscriptionLinkWhenActivated(data)

        val item = data.toMutableList()
        commonHelper.resolveTransactions(item)

        // The result of deliveryCompletion is returned as a mutable list so restoreAll can append
        // it.
        data = subscriptionHelper.deliveryCompletion(data)
        return data.toMutableList()
    }

    internal suspend fun restoreAll(): MutableList<NUIStoreMutableTransaction> {
        val data = mutableListOf<NUIStoreMutableTransaction>()

        // The vendor's type decides only whether the subscription step runs, since purchase
        // restore happens either way.
        val vendor: NUIVendor = NUIVendorHolder.get.vendor

        // 1. 구매(소모품/상품) 복구 수행
        data.addAll(restorePurchaseTransactions())

        // 구독 전용 vendor가 아니면 (구독만 복구하지 않음)
        if (vendor !is NUISubscriptionVendor) {
            return data
        }

        // 2. 구독 복구 수행
        data.addAll(restoreSubscriptionTransactions())

        // For a subscription vendor the list holds purchase results followed by subscription
        // results.
        return data
    }
}
