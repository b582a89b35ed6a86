/*
 * Asks the stamp server to issue a subscription for the transaction's first payment product and
 * writes the returned identifiers back onto the shared mutable transaction. process builds a
 * SubscriptionIssue request from store-wide values in NUIStore plus the transaction's user,
 * metadata and payloads, then awaits NXPStampApiService. Any failure is logged and rethrown as a
 * store error. On success, stampId and encryptedUserId are stored on the transaction, where
 * SubscriptionLinkState later requires a non-empty stampId.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class SubscriptionIssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType = NXPStampIssueType.Normal
) : NUIOrderState {

    override val stateName: String
        get() {
            val name = super.stateName
            // Only the Restore issue type gets a prefix: a base name X becomes RecoverX, and every
            // other type keeps X.
            return when (issueType) {
                NXPStampIssueType.Restore -> {
                    "Recover$name"
                }
                else -> {
                    name
                }
            }
        }

    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Issued

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription issue at stamp. issueType:$issueType")

        // Only the first product is sent. An empty list throws before any network call is made.
        val product = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in SubscriptionIssueState, transaction.paymentProducts is empty.")

        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.SubscriptionIssue(
                ticket = NUIStore.ticket,
                clientId = NUIStore.clientId,
                packageName = NUIStore.packageName,
                userId = transaction.userId,
                userType = "toy",
                marketType = NUIStore.marketType,
                productId = product.productId,
                issueType = issueType.rawValue,
                gameMeta = transaction.meta,
                servicePayload = transaction.servicePayload,
                stampPayload = transaction.stampPayload,
            )
        )
        val nxpApiService = NXPStampApiService()
        // The failure is treated as an NXPError. It is logged as JSON and then rethrown wrapped as
        // stampError, so callers see a store error rather than the raw network one.
        val stampIssueItem = nxpApiService.subscriptionIssue(sdk).getOrElse {
            val error = it as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription issue - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            throw NUIStoreErrors.stampError(error)
        }

        NUIStoreLog.dd("[subscription issue - success] response:$stampIssueItem")

        // A successful call with an empty subscriptionId still counts as a bad response. This
        // keeps the transaction's stampId from being overwritten with an empty value.
        if (stampIssueItem.subscriptionId.isEmpty()) throw NUIStoreErrors.serverResponseInvalidError()

        transaction.stampId = stampIssueItem.subscriptionId
        transaction.encryptedUserId = stampIssueItem.encryptedUserId
    }
}
