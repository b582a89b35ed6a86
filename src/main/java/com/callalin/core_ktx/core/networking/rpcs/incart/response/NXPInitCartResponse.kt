/*
 * Holds the cart init reply. Gson reads the id from either cartId or cart_id, and both fields
 * default to empty strings.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.google.gson.annotations.SerializedName

data class NXPInitCartResponse(
    @SerializedName(value = "cartId", alternate = ["cart_id"])
    val cartId: String = "",
    val status: String = ""
) : NXPIncartResponseBase()
