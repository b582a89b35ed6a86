/*
 * Pairs an optional forum post with its comments, defaulting to none.
 */
package io.lorralor.sharedmodule.model

data class ForumPostAndComments constructor(
    var post: ForumPost? = null,
    var comments: List<ForumComment> = emptyList(),
)
