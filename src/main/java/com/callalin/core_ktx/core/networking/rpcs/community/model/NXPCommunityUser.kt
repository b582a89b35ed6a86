/*
 * Mutable record of a community member's ids, nickname and profile image, with isAdmin defaulting
 * to false.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPCommunityUser(
    var userId: Long,
    var npsn: Long,
    var nickname: String?,
    var profileImageUrl: String?,
    var communityId: Long,
    var isAdmin: Boolean = false
)
