/*
 * Builds the POST request that adds products to a cart. The shared incart headers and base URL
 * come from NXPIncartRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPAddCartItemRequest(cartId: String, products: List<Map<String, Any>>) : NXPIncartRequestBase() {
    /**
     * The body always sends add_path as mobile. The products maps are placed into the body as
     * given.
     */
    override var requestValues: Map<String, Any> = mapOf("cart_id" to cartId, "products" to products, "add_path" to "mobile")

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val path: String = "/v1/cart/items"

    override val additionalHeaders: Map<String, Any>?
        get() = null
    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
