package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A user's membership in a campaign.
 */
@Serializable
class CampaignParticipant(
    val campaign: Campaign? = null,
    val campaignId: String? = null,
    val userId: String? = null,
    val client: KmmCreator? = null,
    val status: String? = null,
    val tags: List<String>? = null,
    val completedSurveyPackIds: List<String>? = null,
    val completedSurveyIds: List<String>? = null,
    val readAnnouncementIds: List<String>? = null,
    val isPending: Boolean = false,
    val isPreview: Boolean = false,
    val profileCompletion: JsonElement? = null,
    val nickname: String? = null,
    /** The forum profile's emoji name (R.array.forum_emoji_image_name). */
    val avatarUrl: String? = null,
) : KmmParseObject() {
    val emoji: String? get() = avatarUrl
    val companyId: String? get() = client?.objectId
    fun displayName(): String? = nickname
}
