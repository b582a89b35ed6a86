/*
 * Holds the parsed reply of the auth-token call, where the token inside result is read from either
 * the authToken or auth_token JSON key.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

internal data class NXPCreateAuthTokenResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {

    data class ResultSet(
        @SerializedName("authToken", alternate = ["auth_token"])
        val authToken: String? = null
    )
}
