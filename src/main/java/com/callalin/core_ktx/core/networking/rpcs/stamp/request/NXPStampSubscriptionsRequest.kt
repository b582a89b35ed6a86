/*
 * Describes the only GET among these stamp requests, to /v1/subscriptions, with the user id from a
 * Subscriptions wrapper as its single request value, and headers and base URL taken from the
 * shared stamp base.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 구독상품 상태 확인 API
 */
class NXPStampSubscriptionsRequest(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>)
    : NXPStampRequestBase(
    ticket = api.api.ticket
) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/subscriptions"
    override var requestValues: Map<String, String> = mapOf(
        "user_id" to api.api.userId
    )
}
