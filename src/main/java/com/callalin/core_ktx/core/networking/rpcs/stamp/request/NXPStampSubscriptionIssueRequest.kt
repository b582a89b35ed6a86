/*
 * Describes a POST to /v1/subscription/issue that carries ten client, user, market, product and
 * payload values from a SubscriptionIssue wrapper, on top of the shared stamp headers and store
 * base URL.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 구독 상품 발행 API
 */
class NXPStampSubscriptionIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>)
    : NXPStampRequestBase(
    ticket = api.api.ticket
) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/subscription/issue"
    /**
     * The wrapper's stampPayload is sent under the key subscription_payload, so this key and the
     * property name differ.
     */
    override var requestValues: Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName,
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType,
        "product_id" to api.api.productId,
        "issue_type" to api.api.issueType,
        "game_meta" to api.api.gameMeta,
        "service_payload" to api.api.servicePayload,
        "subscription_payload" to api.api.stampPayload
    )
}
