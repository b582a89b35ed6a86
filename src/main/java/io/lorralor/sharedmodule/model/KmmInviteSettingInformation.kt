/*
 * Serializable invite-setting record that extends KmmParseObject, with a default for every
 * constructor property.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input fall back to null, false, or an interviewDuration of 30.
 */
@Serializable
data class KmmInviteSettingInformation(
    val message: String? = null,
    val title: String? = null,
    val interviewType: String? = null,
    val dataType: String? = null,
    val creator: KmmCreator? = null,
    val isDeleted: Boolean = false,
    val isFinished:Boolean = false,
    val interviewDuration: Int = 30,
    val compensationDetail: KmmCompensationDetail? = null,
    val memberIds: List<String>? = null,
    val participant: CampaignParticipant? = null,
): KmmParseObject()
