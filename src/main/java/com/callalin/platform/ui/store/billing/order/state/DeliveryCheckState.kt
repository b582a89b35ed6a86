/*
 * Performs the final delivery check for an order. It reads the stampId that the issue step stored
 * on the transaction, asks the delivery tracker for that stamp's status and records the status on
 * the transaction. process() returns normally only when that status is Finished. A preset
 * forceError, an empty stampId, a refund or any other status ends in a thrown error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * @brief:  상품 지급 완료 상태의 체크 State 클래스
 *          IssueState 단계에서 전달 받았던 stampId 파라미터를 같이 전달 하고,
 *          지급 status를 체크한다.
 */
internal class DeliveryCheckState(
    override val transaction: NUIStoreMutableTransaction,
    val forceError: NUIStoreError? = null
) : NUIOrderState {

    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Finished

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check delivery status at stamp.")
        // A supplied forceError is thrown before validation or tracking, so deliveryStatus is left
        // unchanged in that case.
        if (forceError != null) {
            throw forceError
        }
        val stampId = transaction.stampId
        // An empty stampId cannot be tracked, so the check stops with a parameter-invalid error
        // and logs the whole transaction.
        if (stampId.isEmpty()) {
            val errorMessage = "Parameter is invalid. stampId:" + stampId
            NUIStoreLog.e(
                Store.BILLING,
                "[delivery check - failed] " + errorMessage,
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
                )
            )
            throw NUIStoreErrors.billingParameterInvalidError(errorMessage)
        }

        // The tracker yields a status and an optional error. The status is stored before being
        // evaluated, so refunded or failed outcomes stay visible in deliveryStatus after the
        // throw.
        val (stampStatus, error) = NUIBillingDeliveryTracker(stampId = stampId).start()
        transaction.deliveryStatus = stampStatus
        when (stampStatus) {
            NXPStampStatus.Finished -> {
                NUIStoreLog.dd("finished transaction.")
            }

            NXPStampStatus.Refund -> {
                val errorMessage = "Refunded transaction. stampStatus:" + stampStatus
                NUIStoreLog.dd("refunded transaction.")
                // A refund is treated as a failure and surfaces as an unknown error whose message
                // carries the status.
                throw NUIStoreErrors.unknownError(errorMessage)
            }

            else -> {
                NUIStoreLog.dd("failed transaction.")
                // For any other status the tracker's own error is preferred. A generic unknown
                // error built from the status is used only when the tracker gave none.
                if (error != null) {
                    throw error
                } else {
                    val errorMessage = "Unable to check error. stampStatus:" + stampStatus
                    throw NUIStoreErrors.unknownError(errorMessage)
                }
            }
        }
    }

}
