/*
 * Holds the country check reply, where Gson reads purchasability from a camelCase or snake_case
 * key and the field defaults to true.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampCheckCountryResponse(
    @SerializedName(value = "isPurchasable", alternate = ["is_purchasable"])
    val isPurchasable: Boolean = true,
) : NXPStampResponseBase()
