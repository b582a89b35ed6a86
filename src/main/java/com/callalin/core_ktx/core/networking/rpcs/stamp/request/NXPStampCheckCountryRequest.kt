/*
 * Describes the POST to /v1/check/country for NXPStampRequestBase. The ticket from the wrapped
 * SdkApi.CheckCountry goes to the base constructor, and client id, user id and item code are sent
 * as request values. There are no path variables or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.SdkApi

internal class NXPStampCheckCountryRequest(api: NXPStampApi<SdkApi.CheckCountry>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/check/country"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val additionalHeaders: Map<String, Any>? = null

    override var requestValues: Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "user_id" to api.api.userId,
        "item_code" to api.api.itemCode
    )
}
