package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * 구독 연동 결과 응답
 *
 * - [subscriptionId] : 연동된 구독 식별자
 * - [userId] : 연동된 유저 식별자
 */
data class NXPStampSubscriptionLinkResponse(
    @SerializedName("subscriptionId", alternate = ["subscription_id"]) var subscriptionId: String = "",
    @SerializedName("userId", alternate = ["user_id"]) var userId: String = "",
) : NXPStampResponseBase()
