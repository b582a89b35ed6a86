package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A survey (pack of sections) with its schedule and rules.
 */
@Serializable
class SurveyPack(
    val packName: String? = null,
    val surveyType: String? = null,
    val language: String? = null,
    val startDate: KmmParseDate? = null,
    val dueDate: KmmParseDate? = null,
    val isNavigable: Boolean = false,
    val hasSessionTime: Boolean = false,
    val isPreviousCompleted: Boolean = false,
    val isFinished: Boolean = false,
    val isProfileSurvey: Boolean = false,
    val participantIds: List<String>? = null,
    val isDeleted: Boolean = false,
    val isPublished: Boolean = false,
    val isPublic: Boolean = false,
    val triggerRule: _TriggerRule? = null,
) : KmmParseObject() {
    val id: String? get() = objectId

    fun date(): KmmParseDate? = dueDate
}

typealias KmmSurveyPack = SurveyPack

typealias Contract = SurveyPack
