/*
 * Nests a forum section over its posts, each holding its comments.
 */
package io.lorralor.sharedmodule.model

data class ForumSectionAndPosts constructor(
    var section: KmmForumSection? = null,
    var posts: List<ForumPostAndComments>? = null,
)
