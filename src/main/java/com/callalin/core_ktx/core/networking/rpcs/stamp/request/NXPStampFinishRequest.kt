/*
 * Describes the POST to /v1/finish for NXPStampRequestBase. It is built from a ServerApi.Finish
 * rather than an SdkApi value, and its ticket goes to the base constructor.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.ServerApi

internal class NXPStampFinishRequest(api: NXPStampApi<ServerApi.Finish>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/finish"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val additionalHeaders: Map<String, Any>? = null

    /**
     * Only the stamp token varies, and finish_type is always sent as "normal".
     */
    override var requestValues: Map<String, String> = mapOf(
        "stamp_token" to api.api.stampToken,
        "finish_type" to "normal"
    )
}
