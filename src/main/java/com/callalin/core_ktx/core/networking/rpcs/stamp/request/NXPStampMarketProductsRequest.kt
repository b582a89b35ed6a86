/*
 * Describes a POST for NXPStampRequestBase whose path embeds the market type, so a marketType of X
 * yields /v1/market/X/products. The ticket from the wrapped SdkApi.MarketProducts goes to the base
 * constructor.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.SdkApi

internal class NXPStampMarketProductsRequest(api: NXPStampApi<SdkApi.MarketProducts>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/market/${api.api.marketType}/products"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val additionalHeaders: Map<String, Any>? = null

    /**
     * Product ids and client id are sent together with the device and market countries as request
     * values, not in the path.
     */
    override var requestValues: Map<String, String> = mapOf(
        "pids" to api.api.pids,
        "client_id" to api.api.clientId,
        "device_country" to api.api.deviceCountry,
        "market_country" to api.api.marketCountry
    )
}
