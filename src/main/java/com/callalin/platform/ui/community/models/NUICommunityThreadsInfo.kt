package com.callalin.platform.ui.community.models

/**
 * 커뮤니티 게시물 목록 정보
 */
data class NUICommunityThreadsInfo(
    val threads: List<NUICommunityThread?> = emptyList(),
    val totalElements: Int = 0,
    val totalPages: Int = 0,
    val numberOfElements: Int = 0,
    val boardTitle: String? = ""
)
