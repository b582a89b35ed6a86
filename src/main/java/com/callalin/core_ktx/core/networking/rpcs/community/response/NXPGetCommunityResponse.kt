package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityHome
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPRegionChange

/**
 *  Class     Name : NXPGetCommunityResponse
 *  Description    : 커뮤니티 정보 Response Class
 */
data class NXPGetCommunityResponse (
    @SerializedName("communityId")                  val communityId: Long = 0,
    @SerializedName("userTitle")                    val userTitle: String? = null,
    @SerializedName("languageCode")                 val languageCode: String? = null,
    @SerializedName("countryCodes")                 val countryCodes: List<String>? = null,
    @SerializedName("alias")                        val alias: String? = null,

    @SerializedName("communityHome")                val communityHome: NXPCommunityHome? = null,
    @SerializedName("regionChangeList")             val regionChangeList: List<NXPRegionChange>? = null,
): NXPCommunityResponseBase()
