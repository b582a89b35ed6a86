/*
 * Sends a purchase to the stamp service for the current transaction and stores the returned stamp
 * token on it. process() first rejects an empty stampId or purchaseData, then builds a Purchase
 * request from the global NUIStore ticket, those two values and the delivery type's raw value. On
 * success the token is checked and written to transaction.stampToken. On failure the error is
 * logged, a fixed set of stamp error codes also triggers handleForceConsume with the transaction's
 * vendor token, and every failure ends in a thrown stamp error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIForceConsumeState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * Order step that mutates the transaction it holds; deliveryType is used only as its raw value in
 * the purchase request.
 */
internal class PurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    private val deliveryType: NXPStampDeliveryType,
) : NUIOrderState, NUIForceConsumeState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData
        // If either value is empty there is nothing to submit, so the step stops with a parameter
        // error before any network call, and both values are put in the message.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[purchase - failed] Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData",
                featureMap = mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString(),
                ),
            )
            throw NUIStoreErrors.billingParameterInvalidError(
                detail = "Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData",
            )
        }

        val sdk =
            NXPStampApi.Sdk(
                api =
                    NXPStampApi.SdkApi.Purchase(
                        ticket = NUIStore.ticket,
                        stampId = stampId,
                        purchaseData = purchaseData,
                        deliveryType = deliveryType.rawValue,
                    ),
            )

        val service = NXPStampApiService()
        // A throw inside either handler below propagates out of process(), so the caller sees the
        // failure.
        service.purchase(
            api = sdk,
        ).onSuccess { response ->
            NUIStoreLog.dd("[purchase - success] response:$response")

            // 응답 stampToken 검증
            val stampToken = response.stampToken
            // An empty token is treated as an invalid server response, so the step throws and
            // transaction.stampToken keeps its previous value.
            if (stampToken.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }

            // stampToken 업데이트
            transaction.stampToken = stampToken
        }.onFailure { exception ->
            val storeError = exception as NXPError

            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[purchase - fail]",
                featureMap =
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to storeError.toJsonString().toString(),
                    ),
            )

            // These five codes are treated as an invalid receipt, so the vendor-side purchase is
            // force-consumed with the vendor token; any other error code skips this branch.
            when (storeError.errorCode) {
                NXPStampErrorCodeConstants.AlreadyConsumedReceipt.rawValue,
                NXPStampErrorCodeConstants.PurchaseCanceled.rawValue,
                NXPStampErrorCodeConstants.InvalidTransactionFlow.rawValue,
                NXPStampErrorCodeConstants.ExceedLimitPurchase.rawValue,
                NXPStampErrorCodeConstants.RefundCompleted.rawValue,
                -> {
                    NUIStoreLog.e(
                        category = Store.BILLING,
                        message = "Receipt is invalid. force consume.",
                        featureMap =
                            mapOf(
                                NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString(),
                            ),
                    )

                    val vendorToken = transaction.vendorToken
                    handleForceConsume(vendorToken)
                }
            }

            // Reached for every failure, including after a force consume, so process() never
            // returns normally after a failed purchase.
            throw NUIStoreErrors.stampError(
                error = storeError,
            )
        }
    }
}
