/*
 * Decides whether a user may open a survey and whether survey questions count as answered.
 * canProceedToSurvey runs a fixed series of checks, and the first one that fails shows a toast or
 * alert and reports through the callback. findIncompleteQuestions and countAnsweredQuestions read
 * the current items from KmmSurveyDataManager and judge each question with isQuestionAnswered.
 * isQuestionAnswered checks grid questions against their validation rules and other questions by
 * the type named in title. hasAnswerData decides whether an optional question holds input, because
 * such input must then pass the same validation as a required answer.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.SurveyPack
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

/**
 * Manager for survey question validation and completion status checking.
 *
 * Handles validation logic for different question types including open-ended,
 * multiple choice, fill-in-the-blank, and rank order questions. Provides methods
 * for checking answer status and survey progress.
 */
object KmmSurveyValidationManager {

    /**
     * Checks if question has existing answer data.
     */
    private fun hasAnswerData(question: KmmSurveyQuestion?): Boolean {
        // A null question has no data, so isQuestionAnswered and countAnsweredQuestions treat it
        // as empty.
        return if (question == null) {
            false
        } else {
            // For grid questions, data means only that a validationRules map exists, even when the
            // map has no entries.
            if (question.gridQuestions != null) {
                question.validationRules != null
            } else {
                // A missing answers list means no data. In the filter, any value that is neither a
                // String nor a Number always counts. For example, ["", 0, "a"] keeps "a" and gives
                // true, while [" ", 0.0] gives false.
                val answers = question.answers ?: return false
                // Blank strings and non-positive numbers do not count as answers
                answers
                    .filterNot { if (it is String) it.isBlank() else it is Number && !(it.toFloat() > 0f) }
                    .isNotEmpty()
            }
        }
    }

    /**
     * Checks if user meets requirements to proceed with a survey.
     */
    suspend fun canProceedToSurvey(context: Any?, surveyPack: SurveyPack?, sessionTimeSurveyPackIds: List<String>?, campaignParticipant: CampaignParticipant?, showRequiredViewComponents: Boolean, callback: (Boolean, Boolean, String?, Throwable?) -> Unit) {
        // Any exception thrown by the checks below reaches the outer catch, which reports false
        // with the error as the fourth argument. The second callback flag is true only when the
        // user confirms a redo or chooses start over. The third argument carries a section id only
        // when the user chooses to continue saved progress.
        try {
        // A null pack or context fails at once, with no toast.
        if (surveyPack != null && context != null) {
            val campaignId = campaignParticipant?.campaignId

            // Check if survey has expired
            val isExpired = KmmSurveyDataManager.isSurveyExpired(surveyPack)
            // Expiry is checked before everything else, so an expired pack is rejected whatever
            // its other state.
            if (isExpired) {
                val msg = StringLookup.getString(context, "common_msg_survey_expired")
                KmmUtility.showToast(context, msg, 2)
                callback(false, false, null, null)
                return
            }

            // Check for new profile surveys that need completion
            val profileSurveys = KmmThinkerDataManager.findCampaign(campaignId)
            val hasNewProfileSurveys = ProfileSurveyManager.getNewSurveys(profileSurveys).isNotEmpty()
            // The profile-survey requirement applies only when showRequiredViewComponents is set,
            // and never to a pack whose surveyType is "profile" itself.
            if (showRequiredViewComponents && hasNewProfileSurveys && surveyPack.surveyType != "profile") {
                val msg = StringLookup.getString(context, "common_msg_profile_required_for_participation")
                KmmUtility.showToast(context, msg, 3)
                callback(false, false, null, null)
                return
            }

            // Check if survey start time has arrived
            val surveyStartTime = surveyPack.startDate?.epoch ?: 0L
            val hasArrivedSurveyAt = DateTimeProvider.Default.now().epochSeconds >= surveyStartTime
            // A null participant or a pending participant is never blocked by the start time.
            if (!hasArrivedSurveyAt && campaignParticipant != null && !campaignParticipant.isPending) {
                val startDateText = KmmUtility.formatDate("dMMM EEE h:mm a", surveyPack.startDate) as String
                val startText = StringLookup.formatString(context, "survey_msg_complete_profile_survey_first", listOf(startDateText))
                KmmUtility.showToast(context, startText, 3)
                callback(false, false, null, null)
                return
            }

            // Check if survey is available in session time
            if (sessionTimeSurveyPackIds?.takeIf { it.isNotEmpty() }?.contains(surveyPack.id) == false && surveyPack.hasSessionTime && campaignParticipant != null && !campaignParticipant.isPending) {
                val msg = StringLookup.getString(context, "survey_msg_survey_will_be_available_session_time")
                KmmUtility.showToast(context, msg, 3)
                callback(false, false, null, null)
                return
            }

            // Check if mobile UX requirements are met
            if (campaignId != null) {
                val participantDetail = KmmThinkerDataManager.getParticipantDetail(campaignId)
                val mobileUxItem = participantDetail?.mobileUx?.firstOrNull()
                // Only the first mobile UX item is considered, and only when this pack is that
                // item's post-survey.
                if (mobileUxItem != null && surveyPack.id == mobileUxItem.postSurvey?.objectId) {
                    // Any recorded mobile UX completion is enough to pass, and no completions
                    // blocks the participant.
                    val mobileUxCompletions = KmmThinkerDataManager.getParticipantDetail(campaignId)?.mobileUxTaskComplete ?: emptyList()
                    if (mobileUxCompletions.isEmpty()) {
                        val msg = StringLookup.getString(context, "common_msg_please_complete_mobile_ux")
                        KmmUtility.showToast(context, msg, 3)
                        callback(false, false, null, null)
                        return
                    }
                }
            }

            // Check if previous survey must be completed first
            if (campaignId != null) {
                val surveyPacks = KmmThinkerDataManager.getActiveSurveys(campaignId, false)
                val activeSurveys = surveyPacks.filter { !KmmSurveyDataManager.isSurveyExpired(it) }
                if (activeSurveys.isNotEmpty()) {
                    // The previous survey is the last active survey that starts strictly before
                    // this pack. A pack with start time 0 therefore never has a previous survey.
                    val prevSurvey = activeSurveys.lastOrNull { (it.startDate?.epoch ?: 0L) < surveyStartTime }
                    if (prevSurvey != null && !surveyPack.isPreviousCompleted) {
                        val msg = StringLookup.getString(context, "survey_warning_msg_not_completed_previous_survey")
                        KmmUtility.showToast(context, msg, 3)
                        callback(false, false, null, null)
                        return
                    }
                }
            }

            // Check if survey pack already completed
            if (campaignParticipant?.completedSurveyPackIds?.contains(surveyPack.id) == true) {
                if (surveyPack.isFinished) {
                    val msg = StringLookup.getString(context, "common_msg_you_finished_survey_thank")
                    KmmUtility.showToast(context, msg, 3)
                    callback(false, false, null, null)
                    return
                } else {
                    // Ask user if they want to redo completed survey
                    KmmUtility.showAlert(context, null, StringLookup.getString(context, "android_survey_msg_already_completed_re_do"), StringLookup.getCancelText(context), StringLookup.getConfirmText(context), null, { callback(false, false, null, null) }, { callback(true, true, null, null) }, null)
                    return
                }
            }

            // Check for existing survey completion progress; a failed lookup still lets the user proceed
            if (campaignId != null) {
                // This inner try keeps a failed progress lookup away from the outer catch, which
                // would otherwise deny entry.
                try {
                    val surveyCompletion = KmmParseCloud.getSurveyCompletion(surveyPack.id, campaignId)
                    if (surveyCompletion != null) {
                        // Found existing progress, ask if user wants to continue
                        if (!surveyCompletion.isFinished && surveyCompletion.nextSectionId != null) {
                            // Continue passes the saved nextSectionId. Start over sets the second
                            // flag instead.
                            KmmUtility.showAlert(context, StringLookup.getString(context, "common_text_continue_questionmark"), StringLookup.getString(context, "survey_msg_progress_found"), null, StringLookup.getString(context, "common_text_continue"), StringLookup.getString(context, "common_text_start_over"), null, { callback(true, false, surveyCompletion.nextSectionId, null) }, { callback(true, true, null, null) })
                        } else {
                            callback(true, false, null, null)
                        }
                    } else {
                        callback(true, false, null, null)
                    }
                } catch (e: Throwable) {
                    callback(true, false, null, null)
                }
            } else {
                callback(true, false, null, null)
            }
        } else {
            callback(false, false, null, null)
        }
        } catch (e: Throwable) {
            callback(false, false, null, e)
        }
    }

    /**
     * Finds all incomplete questions in the current survey.
     */
    fun findIncompleteQuestions(): List<KmmSurveyQuestion>? {
        // The data manager is marked as loaded before its items are read.
        KmmSurveyDataManager.setLoaded(true)

        // Non-question items are dropped, and the result is null when there are no items.
        return KmmSurveyDataManager.getItems()?.filterIsInstance<KmmSurveyQuestion>()?.filter { !isQuestionAnswered(it) }
    }

    /**
     * Counts the number of answered questions in the current survey.
     */
    fun countAnsweredQuestions(): Int {
        // An optional question with no data is not counted here, although isQuestionAnswered
        // reports it as answered. The result is 0 when there are no items.
        return KmmSurveyDataManager.getItems()?.filterIsInstance<KmmSurveyQuestion>()?.filter { question ->
            if (question.required) {
                isQuestionAnswered(question)
            } else if (hasAnswerData(question)) {
                isQuestionAnswered(question)
            } else {
                false
            }
        }?.size ?: 0
    }

    /**
     * Checks if a specific question has been properly answered.
     */
    fun isQuestionAnswered(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false

        // Non-required questions are considered answered unless they have existing data
        if (!question.required && !hasAnswerData(question)) {
            return true
        }

        val gridQuestions = question.gridQuestions
        // Each grid row needs one non-empty rule. For example, 3 grid questions need exactly 3
        // rule entries with none empty.
        if (gridQuestions != null) {
            val rules = question.validationRules
            return rules != null && rules.size == gridQuestions.size && rules.values.none { it.isEmpty() }
        }

        val surveyQuestion = question.question ?: return false
        // A missing or empty answer list counts as answered only for questions titled "info".
        val answers = question.answers?.takeIf { it.isNotEmpty() } ?: return question.title == "info"

        return when (question.title) {
            "openEnd" -> {
                val settings = surveyQuestion.settings

                // Validate email format if required
                if (settings?.inputType == "email") {
                    // Blank entries are ignored, and a single non-blank entry that is not a valid
                    // email fails the question.
                    answers.forEach { value ->
                        val answerText = value as? String
                        // Skip empty responses
                        if (!answerText.isNullOrBlank()) {
                            if (!KmmUtility.isValidEmail(answerText)) {
                                return false
                            }
                        }
                    }
                }

                // Check minimum value constraint
                val minVal = settings?.minValue?.toInt()
                // Answers that do not parse as numbers skip the range check. For example, with a
                // minimum of 5, "3" fails, while "abc" and "7" pass.
                if (minVal != null) {
                    answers.forEach { value ->
                        val clean = (value as String).takeIf { it.isNotBlank() }
                        if (clean != null) {
                            val normalized = clean.toDoubleOrNull()
                            if (normalized != null && normalized < minVal) {
                                return false
                            }
                        }
                    }
                }

                // Check maximum value constraint
                val maxVal = settings?.maxValue?.toInt()
                // The maximum check works the same way, failing any numeric answer above maxVal.
                if (maxVal != null) {
                    answers.forEach { value ->
                        val clean = (value as String).takeIf { it.isNotBlank() }
                        if (clean != null) {
                            val normalized = clean.toDoubleOrNull()
                            if (normalized != null && normalized > maxVal) {
                                return false
                            }
                        }
                    }
                }

                // Duplicate checking runs only when allowDuplicates is explicitly false. For
                // example, ["a", "a"] fails, and ["a", ""] passes because blanks are removed
                // first.
                if (settings?.allowDuplicates == false) {
                    val validAnswers = answers.filterNot { value ->
                        value is String && value.isBlank()
                    }

                    // For transcribed questions, two answers count as duplicates when their
                    // extracted transcriptions are equal.
                    val noDuplicates = if (surveyQuestion.transcribe) {
                        val transcribedValues = validAnswers.map {
                            KmmSurveyDataManager.extractTranscription(it as String)
                        }
                        transcribedValues.size == transcribedValues.toSet().size
                    } else {
                        validAnswers.size == validAnswers.toSet().size
                    }
                    if (!noDuplicates) return false
                }

                // If minCount is missing, requiredCount is used. For example, a count of 2 with
                // ["x", " ", "y"] gives 2 non-blank answers, which passes.
                val minCount = settings?.minCount?.toInt() ?: settings?.requiredCount?.toInt()

                if (minCount != null) {
                    val validCount = answers.filterNot { value -> (value as String).isBlank() }.size
                    return validCount >= minCount
                } else {
                    // With no count set, one non-blank answer is enough.
                    answers.any { value -> (value as String).isNotBlank() }
                }
            }
            "fillBlank" -> {
                // The total sums the "value" entry of each answer map, but only Float and Int
                // values. Any other type adds nothing.
                val total = answers.fold(0f) { total, item ->
                    when (val value = (item as Map<*, *>)["value"]) {
                        is Float -> total + value
                        is Int -> total + value.toFloat()
                        else -> total
                    }
                }

                val blankSettings = surveyQuestion.blankSettings
                val expectedTotal = blankSettings?.expectedTotal?.toFloat()

                // Only validate if expectedTotal exists AND is greater than zero
                if (expectedTotal != null && expectedTotal > 0f) {
                    // The comparison is exact float equality. For example, values 60 and 40
                    // against an expected total of 100 pass, while 60 and 39 fail.
                    expectedTotal == total
                } else {
                    true
                }
            }
            "multipleChoice" -> {
                val choiceSettings = surveyQuestion.choiceSettings
                // An answer that matches selectedValue satisfies the question whatever the limits
                // are. Otherwise an "at least" limit sets the minimum number of answers. With no
                // limit the result is true, because answers is known to be non-empty here.
                if (choiceSettings?.selectedValue?.let { answers.contains(it) } == true) {
                    true
                } else {
                    choiceSettings?.limits?.get("at least")?.let { atLeast ->
                        answers.size >= atLeast
                    } ?: answers.isNotEmpty()
                }
            }
            "rankOrder" -> {
                val rankSettings = surveyQuestion.rankSettings
                // When a rank limit is declared but has no value, the question is never answered.
                // Without a limit, every choice must be ranked, so a question with no choices
                // passes.
                if (rankSettings?.hasRankLimit == true) {
                    rankSettings.rankLimit?.let { rankLimit ->
                        answers.size >= rankLimit.toInt()
                    } ?: false
                } else {
                    answers.size >= (surveyQuestion.choices?.size ?: 0)
                }
            }
            else -> answers.isNotEmpty()
        }
    }
}
