/*
 * Describes a POST to /v1/subscription/link that pairs a subscription id with purchase data from a
 * SubscriptionLink wrapper, while the ticket, headers and store base URL are handled by the shared
 * stamp base.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 구독 상품 거래 정보 연동 API
 */
class NXPStampSubscriptionLinkRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>)
    : NXPStampRequestBase(
    ticket = api.api.ticket
) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/subscription/link"
    override var requestValues: Map<String, String> = mapOf(
        "subscription_id" to api.api.subscriptionId,
        "purchase_data" to api.api.purchaseData,
    )
}
