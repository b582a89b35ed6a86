package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.ForumComment
import io.lorralor.sharedmodule.model.ForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.KmmUploader

/**
 * The forum of the participant's campaign: sections, their posts and the posts' comments, loaded
 * and changed through the forum cloud functions and kept here for the forum screens.
 */
object KmmForumManager {
    var sections: List<KmmForumSection> = emptyList()
        private set
    // null for a section whose posts were never loaded
    private val postsBySection = mutableMapOf<String, MutableList<ForumPost>>()
    private val commentsByPost = mutableMapOf<String, MutableList<ForumComment>>()

    private suspend fun call(name: String, params: Map<String, Any?>, type: KmmParseResponseType = KmmParseResponseType.JSON_OBJECT) =
        KmmParseCloud.call(name, params, type)

    fun findSection(sectionId: String): KmmForumSection? = sections.firstOrNull { it.objectId == sectionId }

    fun findPost(sectionId: String?, postId: String?): ForumPost? =
        postsBySection[sectionId]?.firstOrNull { it.objectId == postId }

    fun findComment(sectionId: String?, postId: String?, commentId: String): ForumComment? =
        commentsByPost[postId]?.firstOrNull { it.objectId == commentId }

    fun getPostsOfSection(section: KmmForumSection?): List<ForumPost>? = postsBySection[section?.objectId]

    /** Newest first. */
    fun getSortedPosts(section: KmmForumSection?): List<ForumPost>? =
        getPostsOfSection(section)?.sortedWith(DescendingKeyComparator())

    /** Oldest first, each reply right after the comment it answers. */
    fun getOrderedComments(section: KmmForumSection?, post: ForumPost?): MutableList<ForumComment>? {
        val comments = commentsByPost[post?.objectId] ?: return null
        val sorted = comments.sortedWith(AscendingKeyComparator())
        val ordered = mutableListOf<ForumComment>()
        sorted.filter { it.parentId == null }.forEach { top ->
            ordered.add(top)
            ordered.addAll(sorted.filter { it.parentId == top.objectId })
        }
        ordered.addAll(sorted.filter { it !in ordered })
        return ordered
    }

    fun isOwnPost(post: ForumPost?): Boolean =
        post?.creator?.objectId != null && post.creator.objectId == KmmIdentityManager.currentUser?.objectId

    fun isLikedByCurrentUser(post: ForumPost?): Boolean =
        post?.likes?.contains(KmmIdentityManager.currentUser?.objectId) == true

    fun canAccessDiscussion(companyId: String?, user: CampaignParticipant?): Boolean =
        companyId != null && user?.campaignId != null

    fun lacksForumRole(user: CampaignParticipant?): Boolean = user?.campaignId == null

    fun upsertPost(section: KmmForumSection?, post: ForumPost?) {
        val sectionId = section?.objectId ?: return
        post ?: return
        val posts = postsBySection.getOrPut(sectionId) { mutableListOf() }
        val index = posts.indexOfFirst { it.objectId == post.objectId }
        if (index >= 0) posts[index] = post else posts.add(post)
    }

    private fun upsertComment(postId: String?, comment: ForumComment) {
        val comments = commentsByPost.getOrPut(postId ?: return) { mutableListOf() }
        val index = comments.indexOfFirst { it.objectId == comment.objectId }
        if (index >= 0) comments[index] = comment else comments.add(comment)
    }

    private fun sectionOfPost(postId: String?): String? =
        postsBySection.entries.firstOrNull { (_, posts) -> posts.any { it.objectId == postId } }?.key

    suspend fun getForumSections(clientId: String?, userId: String?, userCode: String?, callback: (Throwable?) -> Unit) {
        try {
            sections = KmmParseCloud.decode<List<KmmForumSection>>(call("getForumSections",
                mapOf("clientId" to clientId, "userId" to userId, "userCode" to userCode), KmmParseResponseType.JSON_ARRAY)).orEmpty()
                .filter { !it.isDeleted && it.isAvailableNow() }
                .sortedBy { it.sequence }
            callback(null)
        } catch (e: Throwable) {
            callback(e)
        }
    }

    suspend fun getForumPosts(section: KmmForumSection?, clientId: String?, userCode: String?, callback: (Throwable?) -> Unit) {
        try {
            val posts = KmmParseCloud.decode<List<ForumPost>>(call("getForumPosts",
                mapOf("sectionId" to section?.objectId, "clientId" to clientId, "userCode" to userCode), KmmParseResponseType.JSON_ARRAY)).orEmpty()
            section?.objectId?.let { postsBySection[it] = posts.toMutableList() }
            callback(null)
        } catch (e: Throwable) {
            callback(e)
        }
    }

    suspend fun getForumComments(userId: String?, section: KmmForumSection?, post: ForumPost?, clientId: String?, userCode: String?, callback: (Throwable?) -> Unit) {
        try {
            val comments = KmmParseCloud.decode<List<ForumComment>>(call("getForumComments",
                mapOf("userId" to userId, "sectionId" to section?.objectId, "postId" to post?.objectId, "clientId" to clientId, "userCode" to userCode),
                KmmParseResponseType.JSON_ARRAY)).orEmpty()
            post?.objectId?.let { commentsByPost[it] = comments.toMutableList() }
            callback(null)
        } catch (e: Throwable) {
            callback(e)
        }
    }

    suspend fun getForumPostWithObjectId(postId: String?, commentId: String?): ForumPost? =
        KmmParseCloud.decode(call("getForumPost", mapOf("postId" to postId, "commentId" to commentId)))

    private suspend fun uploadAttachments(files: List<ForumAttachedFile>, progress: (Long, Long) -> Unit): List<Map<String, Any?>> {
        if (files.isEmpty()) return emptyList()
        return KmmUploader.uploadFilesToS3(files.map { it.path }, "forum", false, progress)
            .zip(files) { upload, file -> upload + ("size" to file.size) }
    }

    private suspend fun savePost(name: String, files: List<ForumAttachedFile>, clientId: String?, userId: String?, postId: String?,
                                 title: String, description: String, sectionId: String?, userCode: String?,
                                 uploadProgressBlock: (Long, Long) -> Unit): ForumPost? {
        val post = KmmParseCloud.decode<ForumPost>(call(name, mapOf(
            "clientId" to clientId, "userId" to userId, "postId" to postId, "title" to title, "content" to description,
            "sectionId" to sectionId, "userCode" to userCode, "attachments" to uploadAttachments(files, uploadProgressBlock)
        )))
        upsertPost(findSection(sectionId ?: "") ?: post?.section, post)
        return post
    }

    suspend fun createForumPostWithImages(files: List<ForumAttachedFile>, clientId: String?, userId: String?, postId: String?,
                                          title: String, description: String, sectionId: String?, userCode: String?,
                                          uploadProgressBlock: (Long, Long) -> Unit = CreateForumPostProgressCallback): ForumPost? =
        savePost("createForumPost", files, clientId, userId, postId, title, description, sectionId, userCode, uploadProgressBlock)

    suspend fun updateForumPostWithImages(files: List<ForumAttachedFile>, clientId: String?, userId: String?, postId: String?,
                                          title: String, description: String, sectionId: String?, userCode: String?,
                                          uploadProgressBlock: (Long, Long) -> Unit = UpdateForumPostProgressCallback): ForumPost? =
        savePost("updateForumPost", files, clientId, userId, postId, title, description, sectionId, userCode, uploadProgressBlock)

    suspend fun deleteForumPost(postId: String?, clientId: String?, userCode: String?) {
        call("deleteForumPost", mapOf("postId" to postId, "clientId" to clientId, "userCode" to userCode))
        postsBySection.values.forEach { posts -> posts.removeAll { it.objectId == postId } }
        commentsByPost.remove(postId)
    }

    suspend fun deleteForumPostAttachment(attachmentId: String?, postId: String?, userId: String?, userCode: String?): ForumPost? {
        val post = KmmParseCloud.decode<ForumPost>(call("deleteForumPostAttachment",
            mapOf("attachmentId" to attachmentId, "postId" to postId, "userId" to userId, "userCode" to userCode)))
        upsertPost(sectionOfPost(postId)?.let { findSection(it) } ?: post?.section, post)
        return post
    }

    suspend fun likeForumPost(userId: String?, postId: String?, clientId: String?, liked: Boolean, userCode: String?): ForumPost? {
        val post = KmmParseCloud.decode<ForumPost>(call("likeForumPost",
            mapOf("userId" to userId, "postId" to postId, "clientId" to clientId, "liked" to liked, "userCode" to userCode)))
        upsertPost(sectionOfPost(postId)?.let { findSection(it) } ?: post?.section, post)
        return post
    }

    private suspend fun refreshPost(sectionId: String?, postId: String?) {
        upsertPost(sectionId?.let { findSection(it) }, getForumPostWithObjectId(postId, null))
    }

    suspend fun createForumCommentWithImages(html: String, userId: String?, postId: String?, toCommentId: String?, sectionId: String?,
                                             files: List<ForumAttachedFile>, userCode: String?,
                                             uploadProgressBlock: (Long, Long) -> Unit = CreateForumCommentProgressCallback): ForumComment {
        val comment = KmmParseCloud.decode<ForumComment>(call("createForumComment", mapOf(
            "text" to html, "userId" to userId, "postId" to postId, "parentId" to toCommentId, "sectionId" to sectionId,
            "userCode" to userCode, "attachments" to uploadAttachments(files, uploadProgressBlock)
        )))!!
        upsertComment(postId, comment)
        refreshPost(sectionId, postId)
        return comment
    }

    suspend fun updateForumCommentWithImages(commentId: String?, html: String, userId: String?, postId: String?, sectionId: String?,
                                             files: List<ForumAttachedFile>, userCode: String?,
                                             uploadProgressBlock: (Long, Long) -> Unit): ForumComment? {
        val comment = KmmParseCloud.decode<ForumComment>(call("updateForumComment", mapOf(
            "commentId" to commentId, "text" to html, "userId" to userId, "postId" to postId, "sectionId" to sectionId,
            "userCode" to userCode, "attachments" to uploadAttachments(files, uploadProgressBlock)
        )))
        comment?.let { upsertComment(postId, it) }
        return comment
    }

    suspend fun deleteForumCommentAttachment(attachmentId: String?, sectionId: String?, postId: String?, commentId: String?,
                                             userId: String?, userCode: String?): ForumComment? {
        val comment = KmmParseCloud.decode<ForumComment>(call("deleteForumCommentAttachment", mapOf(
            "attachmentId" to attachmentId, "sectionId" to sectionId, "postId" to postId, "commentId" to commentId,
            "userId" to userId, "userCode" to userCode
        )))
        comment?.let { upsertComment(postId, it) }
        return comment
    }

    suspend fun likePostComment(sectionId: String?, postId: String?, commentId: String?, liked: Boolean, userCode: String?) {
        val comment = KmmParseCloud.decode<ForumComment>(call("likeForumComment", mapOf(
            "sectionId" to sectionId, "postId" to postId, "commentId" to commentId, "liked" to liked, "userCode" to userCode
        )))
        comment?.let { upsertComment(postId, it) }
    }

    suspend fun deletePostComment(sectionId: String?, postId: String?, commentId: String?, userId: String?, userCode: String?) {
        call("deleteForumComment", mapOf(
            "sectionId" to sectionId, "postId" to postId, "commentId" to commentId, "userId" to userId, "userCode" to userCode
        ))
        commentsByPost[postId]?.removeAll { it.objectId == commentId }
        refreshPost(sectionId, postId)
    }

    suspend fun setForumProfile(nickname: String?, emoji: String?, participantId: String?, userCode: String?) {
        val participant = KmmParseCloud.decode<CampaignParticipant>(call("setForumProfile", mapOf(
            "nickname" to nickname, "avatarUrl" to emoji, "participantId" to participantId, "userCode" to userCode
        )))
        participant?.let { KmmIdentityManager.updateCurrentUser(it) }
    }
}
