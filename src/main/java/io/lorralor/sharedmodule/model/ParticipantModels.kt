package io.lorralor.sharedmodule.model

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

typealias Gig2 = KmmCampaignGig

typealias TaskApplication = KmmTaskApplication

typealias InviteSetting = KmmInviteSettingInformation

/**
 * What a BYOU invitation led to: the participant, its campaign and gig.
 */
class ByouProfile(
    val participant: CampaignParticipant? = null,
    val campaign: Project? = null,
    val gig: Gig2? = null,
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

@Serializable
class ForumPost(val sortKey: Long? = null, val secondarySortKey: Long? = null) : KmmParseObject()

@Serializable
class ForumComment(val sortKey: Long? = null) : KmmParseObject()
