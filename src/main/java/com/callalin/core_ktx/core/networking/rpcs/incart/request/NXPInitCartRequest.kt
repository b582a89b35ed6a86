/*
 * Describes a POST to the cart init endpoint with an empty body. The shop id travels as an extra
 * shop_id header instead.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPInitCartRequest(shopId : String) : NXPIncartRequestBase() {
    override var requestValues: Map<String, String> = emptyMap()

    override val additionalHeaders: Map<String, Any>? = mapOf("shop_id" to shopId)

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val path: String = "/v1/cart/init"

    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
