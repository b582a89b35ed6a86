/*
 * Serializable record tying a qualification flag to an optional user, campaign, device type, gig
 * and participant.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a field gives false or null instead
 * of failing.
 */
@Serializable
data class KmmTaskApplication(
    val isQualified: Boolean = false,
    val user: User? = null,
    val campaign: Campaign? = null,
    val deviceType: String? = null,
    val campaignGig: KmmCampaignGig? = null,
    val campaignParticipant: CampaignParticipant? = null,
): KmmParseObject()
