/*
 * Describes a POST to /v1/restore/mp that sends the user id, user type and market type from a
 * Restore API wrapper, with headers and the store base URL supplied by the shared stamp base.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 스탬프 복원 API
 */
class NXPStampRestoreRequest(api: NXPStampApi<NXPStampApi.SdkApi.Restore>)
    : NXPStampRequestBase(
    ticket = api.api.ticket
) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/restore/mp"
    override var requestValues: Map<String, String> = mapOf(
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType
    )
}
