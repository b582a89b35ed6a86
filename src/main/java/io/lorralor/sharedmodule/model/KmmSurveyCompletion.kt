/*
 * Holds survey completion data; every field here defaults to null or false, so these keys may be
 * absent from decoded input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSurveyCompletion(

    val campaignParticipant: CampaignParticipant? = null,
    val user: User? = null,
    val surveyPack: SurveyPack? = null,
    val device: String? = null,
    val isFinished: Boolean = false,
    val nextSectionId: String? = null

): KmmParseObject()
