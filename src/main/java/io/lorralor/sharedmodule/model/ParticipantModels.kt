package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.StringLookup
import kotlinx.serialization.Serializable

@Serializable
class AssetRef : KmmParseObject()

@Serializable
class Notification : KmmParseObject()

@Serializable
class PlatformConfig(val platforms: List<String>? = null)

typealias ProfilePack = KmmProfilingQuestionPack

typealias ProfileSurvey = KmmSurveyCompletion

typealias ProfileCompletion = KmmProfilingQuestionPackCompletion

typealias TaskApplication = KmmTaskApplication

typealias InviteSetting = KmmInviteSettingInformation

/**
 * What a BYOU invitation led to: the participant, its campaign and gig.
 */
class ByouProfile(
    val participant: CampaignParticipant? = null,
    val campaign: Project? = null,
    val gig: KmmCampaignGig? = null,
)

/**
 * A participant group and its app-test schedule (epoch milliseconds).
 */
@Serializable
class ParticipantGroupItem(
    val appTestSchedule: Schedule? = null,
    val isAppTestEnabled: Boolean? = null,
) {
    @Serializable
    class Schedule(val startTime: Long = 0L, val endTime: Long = 0L)
}

/**
 * One payout method (paypal, amazon or bank) as offered to the user.
 */
class Payout(val type: String) {
    var enabled: Boolean? = null
    var accNumber: String? = null
    var recName: String? = null
    var bankInfo: KmmBankInfo? = null
}

@Serializable
class KmmLocalizedChoices

@Serializable
data class SurveyQuestionType(val type: Int? = null, val questionTitle: String? = null)

/**
 * A forum post as the forum cloud functions return it; likes holds the ids of the participants
 * who liked it.
 */
@Serializable
class ForumPost(
    val sortKey: Long? = null,
    val secondarySortKey: Long? = null,
    val title: String? = null,
    val content: String? = null,
    val section: KmmForumSection? = null,
    val creator: CampaignParticipant? = null,
    val likes: List<String>? = null,
    val commentCount: Int = 0,
    val attachedMedia: List<AttachedMedia>? = null,
) : KmmParseObject() {
    val description: String? get() = content
    val images: List<AttachedMedia>? get() = attachedMedia?.filter { it.type == "image" }
    /** The emoji name of the creator's forum profile. */
    val creatorProfile: String? get() = creator?.avatarUrl
    fun profileType(): String? = creatorProfile
    fun description(): String? = content
    fun getCreatorName(context: Any?): String = creator?.displayName() ?: StringLookup.getUnknownText(context)
    fun displayName(context: Any?): String = getCreatorName(context)
}

/**
 * A comment of a forum post; parent is the comment it answers, if any.
 */
@Serializable
class ForumComment(
    val sortKey: Long? = null,
    val text: String? = null,
    val creator: CampaignParticipant? = null,
    val likes: List<String>? = null,
    val isPinned: Boolean = false,
    val parent: ForumComment? = null,
    val attachedMedia: List<AttachedMedia>? = null,
) : KmmParseObject() {
    val isLiked: Boolean get() = likes?.contains(KmmIdentityManager.currentUser?.objectId) == true
    val attachments: List<String>? get() = attachedMedia?.mapNotNull { it.url }
    val parentId: String? get() = parent?.objectId
    fun parentComment(): ForumComment? = parent
    fun profileType(): String? = creator?.avatarUrl
    fun displayName(context: Any?): String = creator?.displayName() ?: StringLookup.getUnknownText(context)
    fun text(): String? = text
    fun descriptionHtml(context: Any?): String? = text
}
