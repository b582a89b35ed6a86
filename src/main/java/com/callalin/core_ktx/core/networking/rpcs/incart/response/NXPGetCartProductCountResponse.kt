/*
 * Holds the cart count reply, with count defaulting to zero.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

data class NXPGetCartProductCountResponse(
    val count: Int = 0
) : NXPIncartResponseBase()
