/*
 * Runs one order state step against the shared transaction and reports it on both sides: a WILL
 * log and willProcess before the state's own work, then the status update, a DID log and
 * didProcess after it. Each log entry is a JSON snapshot of the transaction, its products and its
 * error, tagged with a per-handler serial number so the entries of one order can be grouped.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderRealStateHandler(override var transaction: NUIStoreMutableTransaction, val requestAPIType: String) :
    NUIOrderStateHandler {

    /**
     * The counter is shared across all instances through the companion: the first handler created
     * gets 1111, the next 1112, and so on.
     */
    companion object {
        // serialNumber 전역 카운터
        private var globalSerialNumberCounter: UInt = 1111u
        
        // serialNumber 생성 함수
        private fun generateSerialNumber(): UInt {
            val SerialNumber = globalSerialNumberCounter
            globalSerialNumberCounter += 1u
            return SerialNumber
        }
    }

    /**
     * Null text fields are logged as N/A rather than null.
     */
    private fun getOrNA(value: String?): String = value ?: "N/A"
    private val loggerSerialNumber: UInt = generateSerialNumber()

    /**
     * Builds the entry from the current transaction each time, so the WILL and DID entries of one
     * step can differ in status; missing error parts become 0 or empty strings, and the underlying
     * error is sent as a Base64 string of its text.
     */
    private fun sendNXLog(processState: String) {
        // request sdk api
        val requestSdkApi = requestAPIType
        
        // 주문 일련번호
        val serialOrderNumber = loggerSerialNumber.toString()
        
        // products
        val productArray = transaction.paymentProducts.map { product ->
            mapOf(
                "product_id" to product.productId,
                "quantity" to product.quantity,
                "product_name" to getOrNA(product.name),
                "price" to getOrNA(product.price),
                "discount_flag" to getOrNA(product.discountFlag),
                "product_meta" to getOrNA(product.meta),
                "product_type" to product.productType.rawValue,
                "available_quantity" to product.availableQuantity.toString(),
                "multi_quantity_enabled" to product.multiQuantityEnabled.toString(),
                "restricted" to product.restricted.toString()
            )
        }
        // 로깅 entry
        val entry = mapOf(
            "request_sdk_api" to requestSdkApi,
            "serial_order_number" to serialOrderNumber,
            "product_array" to productArray,
            "process_state" to processState,
            "transaction_type" to transaction.billingPlanType.toString(),
            "transaction_status" to transaction.status.rawValue,
            "transaction_status_name" to transaction.status,
            "transaction_status_histories" to transaction.statusHistories,
            "stamp_id" to transaction.stampId,
            "purchase_data" to transaction.purchaseData,
            "stamp_payload" to transaction.stampPayload,
            "game_meta" to transaction.meta,
            "service_payload" to transaction.servicePayload,
            "present_flag" to getOrNA(transaction.presentFlag),
            "present_meta" to getOrNA(transaction.presentMeta),
            "inflow_path" to getOrNA(transaction.inflowPath),
            "cart_id" to getOrNA(transaction.cartId),
            "vendor_country_code" to transaction.vendorCountryCode,
            "error_code" to (transaction.error?.code ?: 0),
            "error_message" to (transaction.error?.errorDescription ?: ""),
            "failure_reason" to (transaction.error?.failureReason ?: ""),
            "underlying_error" to (transaction.error?.underlyingError?.let { it.toString().base64EncodeStr() } ?: "")
        )
        
        // json으로 변환
        val jsonText = NXPJsonUtil.toJsonString(entry)
        // TOY_Billing_Order is the event name under which every entry of this handler is sent.
        NXPNXLog.sendNXLog("TOY_Billing_Order", jsonText)
    }

    /**
     * Order matters: willProcess sees the status from before the step, the state runs, then its
     * status is assigned to the transaction before the DID side runs.
     */
    override suspend fun process(state: NUIOrderState) {
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} will process.")
        NUIStoreLog.dd("transaction:${transaction}")

        // 주문 시작 (WILL작업)
        sendNXLog("WILL_${state.stateName}")
        NUIStoreBillingProcessor.willProcess(state.status, transaction.get())
        
        // 개별 state작업 진행
        state.process()

        // 주문 종료 (DID작업)
        transaction.status = state.status
        // If state.process() throws, this point is never reached, so no DID log or didProcess is
        // sent and the status stays unchanged.
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} did process.")
        sendNXLog("DID_${state.stateName}")
        NUIStoreBillingProcessor.didProcess(state.status, transaction.get())
    }

    /**
     * Fail steps go through the same WILL/DID path as any other state.
     */
    override suspend fun processFail(state: NUIOrderState) {
        process(state)
    }
}
