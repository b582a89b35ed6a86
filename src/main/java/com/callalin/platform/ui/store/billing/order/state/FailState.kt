/*
 * Finalizes a failed order. process() makes sure the transaction carries an error and substitutes
 * an invalid-fail-state error when none was set. It then logs that error with the transaction,
 * unless its code marks a user cancellation. It throws nothing, and status is Failed.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * 주문 처리단계에서 실패가 발생했을 경우의 State
 * 에러가 없으면 기본 에러를 설정하고, 사용자 취소가 아닌 경우 에러 로그를 남긴다.
 */
internal class FailState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {

    override val status = NUIStoreTransactionStatus.Failed

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Failure during processing.")
        // A null error means the order reached this state without a recorded cause.
        if (transaction.error == null) {
            NUIStoreLog.dd("[Billing] in FailState, unknown issue.")
            transaction.error = NUIStoreErrors.billingInvalidFailStateError()
        }
        transaction.error?.let {
            // User cancellations keep their error on the transaction but skip the error log.
            if (it.code != NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue) {
                NUIStoreLog.e(
                    Store.BILLING,
                    "Failure during processing. code:${it.code}, message:${it.errorDescription}",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
                    )
                )
            }
        }
    }
}

/**
 * Type check for detecting the failure state on any NUIOrderState.
 */
internal fun NUIOrderState.isFailState() = this is FailState
