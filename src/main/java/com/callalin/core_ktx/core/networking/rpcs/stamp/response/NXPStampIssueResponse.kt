/*
 * Carries the issue-step reply: a stamp identifier, an encrypted user id and a payload, all
 * mutable strings that default to empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampIssueResponse(
    @SerializedName(value = "stampId", alternate = ["stamp_id"])
    var stampId: String = "",
    @SerializedName(value = "encryptedUserId", alternate = ["enc_user_id"])
    var encryptedUserId: String = "",
    var payload: String = "",
) : NXPStampResponseBase()
