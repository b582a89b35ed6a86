package com.callalin.core_ktx.cart

import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.NXPIncartRequestManager
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPAddCartItemRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPGetCartProductCountRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPInitCartRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPGetCartProductCountResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse

/**
 * The in-cart service: a cart per shop, items added to it, their count. Requests carry the key set with
 * [setIncartApiKey].
 */
class NXPCart {

    suspend fun initCart(shopId: String): Result<NXPInitCartResponse> =
        NXPIncartRequestManager().execute(NXPInitCartRequest(shopId), NXPInitCartResponse::class.java)

    suspend fun addCartItem(cartId: String, products: List<Map<String, Any>>): Result<NXPEmptyResponse> =
        NXPIncartRequestManager().execute(NXPAddCartItemRequest(cartId, products), NXPEmptyResponse::class.java)

    suspend fun getCartProductCount(cartId: String): Result<NXPGetCartProductCountResponse> =
        NXPIncartRequestManager().execute(NXPGetCartProductCountRequest(cartId), NXPGetCartProductCountResponse::class.java)

    companion object {
        private var apiKey: String = ""

        val incartApiKey: String
            get() = apiKey

        fun setIncartApiKey(key: String) {
            apiKey = key
        }
    }
}
