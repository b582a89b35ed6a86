/*
 * Holds one campaign gig as an immutable serializable value, tying its campaign, user, creator and
 * survey pack to visibility, deletion and activity flags and an availability window.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks a key yields null, false, or true for
 * isVisible.
 */
@Serializable
data class KmmCampaignGig(
    val campaign: Campaign? = null,
    val user: User? = null,
    val isVisible: Boolean = true,
    val isDeleted: Boolean = false,
    val isInternal: Boolean = false,
    val mobileDeviceType: String? = null,
    val surveyPack: SurveyPack? = null,
    val gigDesc: String? = null,
    val title: String? = null,
    val recruitType: String? = null,
    val internalGigTargetUsers: List<String>? = null,
    val startAvailable: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val targetDevice: String? = null,
    val creator: KmmCreator? = null,
    val ownerIds: List<String>? = null,
    val isActive: Boolean = false,
) : KmmParseObject()
