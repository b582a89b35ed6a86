/*
 * Carries the stamp token from the finish step, as a mutable string that defaults to empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampFinishResponse(
    @SerializedName(value = "stampToken", alternate = ["stamp_token"])
    var stampToken: String = "",
) : NXPStampResponseBase()
