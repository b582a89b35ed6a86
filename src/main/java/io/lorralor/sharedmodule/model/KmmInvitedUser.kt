/*
 * Holds one invited user's invite code, links, creator, campaign, participant, survey and
 * verification data as a serializable value object extending KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional: an absent key
 * decodes to null, or to false for allowCodeLogin and skipEmailCheck, instead of failing.
 */
@Serializable
data class KmmInvitedUser(
    val completedUser: KmmCreator? = null,
    val campaignParticipant: CampaignParticipant? = null,
    val inviteCode: String? = null,
    val deeplinkURL: String? = null,
    val creator: KmmCreator? = null,
    val interviewRequest: InterviewRequest? = null,
    val inviteSetting: InviteSetting? = null,
    val campaign: Campaign? = null,
    val status: String? = null,
    val allowCodeLogin: Boolean = false,
    val surveyPack: SurveyPack? = null,
    val invitationType: String? = null,
    val participant: CampaignParticipant? = null,
    val campaignGig: KmmCampaignGig? = null,
    val userInputName: String? = null,
    val userName: String? = null,
    val verificationType: String? = null,
    val skipEmailCheck: Boolean = false,
    val email: String? = null,
    val screenerResult: String? = null,
): KmmParseObject()
