/*
 * Holds one community thread as an immutable record, with nested records for the reader's emotion
 * and attached files. A Type enum can turn a raw string, such as threadType, into a known kind or
 * null. Its neighbouring threads are stored as the same type.
 */
package com.callalin.platform.ui.community.models

/**
 * Because prevThread and nextThread are the same data class, the generated equals, hashCode and
 * toString also walk into those neighbouring threads.
 */
data class NUICommunityThread(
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
    val user: NUICommunityUser?,
    val threadEmotion: NXPCommunityEmotion?,
    val files: List<NXPCommunityThreadFile?>?,
    val prevThread: NUICommunityThread?,
    val nextThread: NUICommunityThread?,
    val commentAuthority: String?,
    val externalLink: String? = ""
) {
    data class NXPCommunityEmotion(
        val threadId: Long,
        val emotion: String?,
        val userId: Long = 0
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
        SURVEY;

        companion object {
            /**
             * Matches the string exactly against each constant's name, case-sensitive, so "SURVEY"
             * gives SURVEY but "survey", an unknown value or null gives null. Type.valueOf would
             * throw in those cases instead.
             */
            fun valueOrNullOf(type: String?): Type? {
                for (value in Type.values()) {
                    if (value.name == type) {
                        return value
                    }
                }
                return null
            }
        }
    }
}
