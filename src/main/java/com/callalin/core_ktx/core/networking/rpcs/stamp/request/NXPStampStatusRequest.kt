/*
 * Builds a POST to /v1/stamp/status whose only body value is the stamp id from a StampStatus
 * wrapper, while the ticket header and base URL come from the shared stamp base.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 스탬프 상태 정보 요청 Request 객체
 */
class NXPStampStatusRequest(api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>)
    : NXPStampRequestBase(
        ticket = api.api.ticket
){
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/stamp/status"
    override var requestValues: Map<String, String> = mapOf(
        "stamp_id" to api.api.stampId
    )
}
