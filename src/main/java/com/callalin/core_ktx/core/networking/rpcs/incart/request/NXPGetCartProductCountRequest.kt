/*
 * Describes a POST to the cart count endpoint. The body carries only the cart id, and the headers
 * and base URL come from NXPIncartRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPGetCartProductCountRequest(cartId: String) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val path: String = "/v1/cart/count"

    override var requestValues: Map<String, String> = mapOf("cart_id" to cartId)

    override val additionalHeaders: Map<String, Any>?
        get() = null
    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
