/*
 * Models one community thread with its counters, flags, author, emotion and attached files.
 * prevThread and nextThread nest further threads of the same type, and Type looks up known thread
 * kinds by name.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * Every field except externalLink must be passed, and externalLink defaults to an empty string
 * rather than null.
 */
data class NXPCommunityThread(
    val threadId: Long,
    val communityId: Long,
    val boardId: Long,
    val headlineId: Long,
    val headlineName: String?,
    val boardTitle: String?,
    val userId: Long,
    val threadType: String?,
    val title: String?,
    val content: String?,
    val tags: List<String>?,
    val summary: String?,
    val thumbnailImageUrl: String?,
    val release: String?,
    val isSticky: Boolean,
    val isDelete: Boolean,
    val isComment: Boolean,
    val isAdopt: Boolean,
    val isCommentArea: Boolean,
    val pictureCount: Int,
    val videoCount: Int,
    val readCount: Int,
    val likeCount: Int,
    val reportCount: Int,
    val commentCount: Int,
    val safeStatus: String?,
    val surveyStartDate: Long,
    val surveyEndDate: Long,
    val responseCount: Int,
    val createDate: String,
    val modifyDate: String,
    val threadModifyDate: String,
    val user: NXPCommunityUser?,
    val threadEmotion: NXPCommunityEmotion?,
    val files: List<NXPCommunityThreadFile>?,
    val prevThread: NXPCommunityThread?,
    val nextThread: NXPCommunityThread?,
    val commentAuthority: String?,
    val externalLink: String? = ""
) {
    /**
     * userId defaults to 0L when it is not given.
     */
    data class NXPCommunityEmotion(
        val threadId: Long,
        val emotion: String?,
        val userId: Long = 0L
    )

    data class NXPCommunityThreadFile(
        val fileId: Long,
        val threadId: Long,
        val url: String?,
        val filePath: String?,
        val orgFilename: String?,
        val fileSize: String?
    )

    enum class Type {
        NORMAL,
        SURVEY,
        ;
        companion object {
            /**
             * Matches the exact, case-sensitive constant name. "SURVEY" gives SURVEY, while
             * "survey", null or an unknown name gives null instead of throwing as valueOf would.
             */
            fun valueOrNullOf(name: String?): Type? {
                return entries.firstOrNull { it.name == name }
            }
        }
    }
}
