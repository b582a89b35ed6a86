package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityThread

/**
 *  Class     Name : NXPGetCommunityThreadsResponse
 *  Description    : 커뮤니티 게시글 리스트 Response Class
 */
data class NXPGetCommunityThreadsResponse (
    @SerializedName("threads")                  val threads: List<NXPCommunityThread> = emptyList(),
    @SerializedName("totalElements")            val totalElements: Int = 0,
    @SerializedName("totalPages")               val totalPages: Int = 0,
    @SerializedName("numberOfElements")         val numberOfElements: Int = 0,
    @SerializedName("boardTitle")               val boardTitle: String? = ""
): NXPCommunityResponseBase()
