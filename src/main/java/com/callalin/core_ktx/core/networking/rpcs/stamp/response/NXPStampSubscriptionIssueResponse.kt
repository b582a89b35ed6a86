package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * 구독 payload 발행 응답
 *
 * - [subscriptionId] : 구독 ID
 * - [encryptedUserId] : 암호화된 유저 ID
 * - [payload] : 구독 페이로드
 */
data class NXPStampSubscriptionIssueResponse(
    @SerializedName("subscriptionId", alternate = ["subscription_id"]) var subscriptionId: String = "",
    @SerializedName("encryptedUserId", alternate = ["enc_user_id"]) var encryptedUserId: String = "",
    var payload: String = "",
) : NXPStampResponseBase()
