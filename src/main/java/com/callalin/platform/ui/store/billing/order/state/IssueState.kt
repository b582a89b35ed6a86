/*
 * Requests issuance for the transaction's first payment product through the stamp API. It keeps
 * the returned stampId and encryptedUserId on the transaction for the later delivery check. Every
 * failure path throws an NUIStore error: no product, a success response with an empty stampId, or
 * a failed call. For Restore issues the state name gains a Recover prefix. Status is Issued.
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

/**
 * @brief:  Issue 단계,
 *          상품지급을 요청하고, 응답으로 받은 stampId 값을 추후 Delivery Check에 사용한다.
 */
internal class IssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType
) : NUIOrderState {

    override val status = NUIStoreTransactionStatus.Issued
    /**
     * Restore issues prepend Recover to the inherited name. Every other issue type keeps the
     * inherited name unchanged.
     */
    override val stateName: String
        get() = when (issueType) {
            NXPStampIssueType.Restore -> "Recover" + super.stateName
            else -> super.stateName
        }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to issue at stamp. issueType:$issueType")

        // Only the first payment product is issued, and further products are not sent. An empty
        // list throws before any request is built.
        val paymentProduct = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in IssueState, transaction.paymentProducts is empty.")

        // Identity and market values come from NUIStore and product values from the first product.
        // Meta, payload, present and cart values come from the transaction. issueType is sent as
        // its rawValue.
        val api = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Issue(
                ticket = NUIStore.ticket,
                clientId = NUIStore.clientId,
                packageName = NUIStore.packageName,
                userId = transaction.userId,
                userType = "toy",
                marketType = NUIStore.marketType,
                productId = paymentProduct.productId,
                issueType = issueType.rawValue,
                productName = paymentProduct.name,
                price = paymentProduct.price,
                productMeta = paymentProduct.meta,
                gameMeta = transaction.meta,
                servicePayload = transaction.servicePayload,
                stampPayload = transaction.stampPayload,
                presentFlag = transaction.presentFlag,
                presentMeta = transaction.presentMeta,
                inflowPath = transaction.inflowPath,
                quantity = paymentProduct.quantity,
                cartId = transaction.cartId
            )
        )

        val service = NXPStampApiService()
        service.issue(api)
            .onSuccess { response ->
                NUIStoreLog.dd("[issue - success] response:$response")
                // A success response with an empty stampId is treated as invalid and throws. In
                // that case the transaction's stampId and encryptedUserId are left unchanged.
                if (response.stampId.isNotEmpty()) {
                    transaction.stampId = response.stampId
                    transaction.encryptedUserId = response.encryptedUserId
                } else {
                    throw NUIStoreErrors.serverResponseInvalidError()
                }
            }
            .onFailure {
                // The failure is cast to NXPError so its JSON form can be logged. It is then
                // wrapped into a stamp error, which propagates out of process().
                val timeoutError = it as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[issue - fail]",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to timeoutError.toJsonString().toString()
                    )
                )
                throw NUIStoreErrors.stampError(timeoutError)
            }
    }

}
