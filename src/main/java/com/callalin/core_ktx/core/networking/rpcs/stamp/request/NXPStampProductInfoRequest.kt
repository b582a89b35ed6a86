/*
 * Describes a GET for NXPStampRequestBase that carries its inputs only in the path, as
 * /v1/{marketType}/product/{productId}. The ticket goes to the base constructor, and requestValues
 * is null.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.SdkApi

internal class NXPStampProductInfoRequest(api: NXPStampApi<SdkApi.Product>) : NXPStampRequestBase(api.api.ticket) {

    override val path: String = "/v1/${api.api.marketType}/product/${api.api.productId}"

    override val pathVariable: List<Pair<String, String>>? = null

    override var requestValues: Map<String, Any>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val additionalHeaders: Map<String, Any>? = null
}
