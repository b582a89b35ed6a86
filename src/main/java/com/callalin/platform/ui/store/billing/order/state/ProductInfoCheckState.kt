/*
 * Fetches server-side purchase limits for the transaction's first payment product through the
 * stamp Product API. The results are copied onto that product object. The request carries only the
 * ticket, market type and product id. On success the available quantity, multi-quantity flag and
 * restriction flag are overwritten; on failure the error is logged and rethrown. These values are
 * stored but not compared here. Status is ProductInfoChecked.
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

/**
 * @brief Product 상태 Check단계(상품정보 조회 API call),
 *        상품정보 API를 통해 서버에서 해당 상품의 구매 가능 수량, 복수 수량 구매 가능 여부, 제한 여부를 조회한다.
 */
internal class ProductInfoCheckState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {

    override val status = NUIStoreTransactionStatus.ProductInfoChecked

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at stamp.")
        // As in the issue step, only the first product is considered. An empty list throws a
        // parameter-invalid error before any network call.
        val paymentProduct = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in ProductInfoCheckState, transaction.paymentProducts is empty.")

        val api = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Product(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                productId = paymentProduct.productId
            )
        )

        val service = NXPStampApiService()
        service.product(api).onSuccess { response ->
            NUIStoreLog.dd("[product info - success] response:$response")
            // The three fields are set on the product taken from transaction.paymentProducts,
            // replacing any earlier values without validation.
            paymentProduct.availableQuantity = response.availableQuantity
            paymentProduct.multiQuantityEnabled = response.multiQuantityEnabled
            paymentProduct.restricted = response.restricted
        }.onFailure {
            // Failures are logged with the error's JSON form and rethrown as a stamp error. As a
            // result, process() returns normally only after all three fields were updated.
            val timeoutError = it as NXPError
            NUIStoreLog.e(
                Store.BILLING,
                "[product info - fail]",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to timeoutError.toJsonString().toString()
                )
            )
            throw NUIStoreErrors.stampError(timeoutError)
        }
    }

}
