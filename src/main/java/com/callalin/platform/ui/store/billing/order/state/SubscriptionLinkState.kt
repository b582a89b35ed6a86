/*
 * Links an already issued stamp subscription to the purchase data the vendor returned, then copies
 * the server's user and subscription identifiers onto the transaction. process needs stampId, set
 * by SubscriptionIssueState, and purchaseData to be filled in before it runs. If either is empty,
 * it logs the transaction and throws without calling the server. Network failures and incomplete
 * responses both end in store errors, and the transaction is left unchanged in those cases.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class SubscriptionLinkState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val stateName: String
        get() = super.stateName

    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription link at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData

        // Both values are required. For example, a stampId of "abc" with empty purchaseData still
        // fails here.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(
                Store.BILLING,
                "[purchase - failed] Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
            )
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData")
        }
        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.SubscriptionLink(
                ticket = NUIStore.ticket,
                subscriptionId = stampId,
                purchaseData = purchaseData,
            )
        )
        val nxpApiService = NXPStampApiService()
        // The failure is handled the same way as in the issue step: cast to NXPError, logged as
        // JSON, and rethrown as stampError.
        val stampLinkItem = nxpApiService.subscriptionLink(sdk).getOrElse {
            val error = it as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription link - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            throw NUIStoreErrors.stampError(error)
        }

        NUIStoreLog.dd("[subscription link - success] response:${stampLinkItem}")

        // Both userId and subscriptionId must be non-empty. Otherwise nothing is written back and
        // serverResponseInvalidError is thrown.
        if (stampLinkItem.userId.isEmpty() || stampLinkItem.subscriptionId.isEmpty()) throw NUIStoreErrors.serverResponseInvalidError()

        // The server's values replace the user and subscription ids the transaction held before.
        transaction.userId = stampLinkItem.userId
        transaction.stampId = stampLinkItem.subscriptionId
    }
}
