/*
 * Describes a GET to /v1/enter for NXPStampRequestBase, and the ticket from the wrapped
 * SdkApi.Enter goes to the base constructor. Market type, client id and package name form the
 * request values. There are no path variables or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.SdkApi

internal class NXPStampEnterRequest(api: NXPStampApi<SdkApi.Enter>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/enter"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val additionalHeaders: Map<String, Any>? = null

    override var requestValues: Map<String, String> = mapOf(
        "market_type" to api.api.marketType,
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName
    )
}
