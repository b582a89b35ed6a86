/*
 * Describes a POST to /v1/purchase on the store server that sends the stamp id, purchase data and
 * delivery type from a Purchase API wrapper, while the wrapper's ticket goes to the shared stamp
 * base for its header.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 스탬프 구매 요청 Request 객체
 */
class NXPStampPurchaseRequest(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>)
    : NXPStampRequestBase(
    ticket = api.api.ticket
) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/purchase"
    /**
     * Declared var, so this body map can be swapped after construction.
     */
    override var requestValues: Map<String, String> = mapOf(
            "stamp_id" to api.api.stampId,
            "purchase_data" to api.api.purchaseData,
            "delivery_type" to api.api.deliveryType,
    )
}
