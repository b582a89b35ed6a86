/*
 * Drives a sectioned survey screen by reading launch values from an Intent, asking the shared
 * survey managers to fetch, step back through or complete sections, and telling the view what to
 * show. openIntent must run first because the other methods build their request maps from the
 * fields it fills. Each request is launched in a coroutine on the main dispatcher. On error the
 * view, cast to Activity, shows the error with a retry that calls the same method again. On
 * success sectionId is refreshed, so the next request targets whichever section the manager now
 * holds.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.content.Intent
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmSection
import io.lorralor.sharedmodule.utils.showError
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MTKSectionSurveyPresenter: SectionSurveyContracts.SurveyNavigator, CoroutineScope {
    /**
     * Must be assigned before onBack, showMessage, dismiss or finishSection run, since all of them
     * call it and an unset lateinit throws.
     */
    lateinit var view: SectionSurveyContracts.SurveyView
    private var currentSurvey: KmmSection? = null
    var packType: String? = null
    var surveyPackId: String? = null
    var questionId: String? = null
    var participantId: String? = null
    var sectionIdInProgress: String? = null
    var sectionId: String? = null
    var resumeSectionId: String? = null
    var resumeIndex: Int? = null
    /**
     * Only a default; openIntent replaces it with whatever getScrollType returns for the Intent
     * extra.
     */
    var scrollType: KmmSurveyScrollType? = KmmSurveyScrollType.HORIZONTAL_PAGING

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun openIntent(intent: Intent) {
        currentSurvey = KmmSurveyDataManager.getCurrentSection()
        packType = intent.getStringExtra("packType")
        questionId = intent.getStringExtra("EXTRA_SURVEYQUESTION_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        surveyPackId = intent.getStringExtra("EXTRA_SURVEYPACK_ID")
        // A missing extra gives 0, which is still passed to getScrollType.
        val scrollTypeInt = intent.getIntExtra("EXTRA_SCROLL_TYPE", 0)
        scrollType = KmmSurveyDataManager.getScrollType(scrollTypeInt)
        sectionIdInProgress = intent.getStringExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS")
    }

    override fun onBack() {

        // An empty list is treated the same as null, so only a real first incomplete question
        // stops the steps below.
        val question = KmmSurveyValidationManager.findIncompleteQuestions()?.takeIf { it.isNotEmpty() }?.first()

        // Jump back to the first question that failed validation
        if (question != null) {
            // The question's sortOrder becomes the progress index, e.g. a sortOrder of 3 calls
            // showProgress(3) and returns; a null sortOrder falls through to the pack-type
            // handling.
            question.sortOrder?.toInt()?.also { index->
                view.showProgress(index)
                return
            }
        }
        // Interview packs never complete the section here; they only show the first group of
        // stored answers, if any.
        if (packType == "interview") {
            KmmSurveyDataManager.getAnswersByQuestion().values.toList().firstOrNull()?.let { view.showItems(it) }
            return
        }

        // The answer summary is passed as nextSectionId for the completion request.
        finishSection(KmmSurveyDataManager.getAnswerSummary())

    }

    override fun showMessage(sectionId: String?) {
        // Any other packType, including null, makes no request.
        when(packType) {
            "interview" -> {
                val params = HashMap<String, Any>()
                // The interview request is sent only when an object id resolves and questionId is
                // set; otherwise nothing happens.
                KmmIdentityManager.resolveObjectId()?.takeIf { questionId != null }?.also {
                    params["id"] = it
                    params["objectId"] = questionId!!
                    launch {
                        KmmParseCloud.fetchSurveyQuestions(params) {completion, error ->
                            if (error != null) return@fetchSurveyQuestions (view as Activity).showError(error, true) { showMessage(sectionId) }
                            Util.runOnMainThread { view.hideKeyboard() }
                        }
                    }
                }
            }
            "preSurvey", "survey", "screener", "profile", "inapp", "postSurvey" -> {
                val params = HashMap<String, Any>()
                // An unresolved id is sent as an empty string, while optional keys are left out
                // when their values are null.
                params["id"] = KmmIdentityManager.resolveObjectId() ?: ""
                if (surveyPackId != null) params["packId"] = "$surveyPackId"
                if (participantId != null) params["participantId"] = "$participantId"
                // An explicit sectionId argument takes priority; sectionIdInProgress is used only
                // when it is null.
                if (sectionId != null) params["sectionId"] = "$sectionId"
                else sectionIdInProgress?.also { params["sectionId"] = it }
                launch {
                    KmmSurveyDataManager.getSurveySection(params, null) { error ->
                        if (error != null) return@getSurveySection (view as Activity).showError(error, true) { showMessage(sectionId) }
                        // Records the section the manager loaded, so later completion and
                        // back-step requests use it.
                        this@MTKSectionSurveyPresenter.sectionId = KmmSurveyDataManager.getCurrentSection()?.objectId
                        Util.runOnMainThread { view.hideKeyboard() }
                    }
                }
            }
        }
    }

    override fun dismiss() {
        // Missing pack or section ids are sent as empty strings rather than being omitted.
        val packId = KmmSurveyDataManager.getSurvey()?.objectId ?: ""
        val currentSectionId = KmmSurveyDataManager.getCurrentSection()?.objectId ?: ""
        val params = mapOf("packId" to packId, "currentSectionId" to currentSectionId)
        launch {
            KmmSurveyDataManager.getPrevSection(params, null) { error ->
                if (error != null) return@getPrevSection (view as Activity).showError(error, true) { dismiss() }
                Util.runOnMainThread {
                    // After stepping back, both the cached section and sectionId are pointed at
                    // the section now current in the manager.
                    currentSurvey = KmmSurveyDataManager.getCurrentSection()
                    sectionId = currentSurvey?.objectId
                    view.hideKeyboard() }
            }
        }
    }

    fun finishSection(nextSectionId: String?) {
        val params = HashMap<String, Any>()
        surveyPackId?.also { params["packId"] = it }
        params["device"] = "aos"
        sectionId?.also { params["sectionId"] = it }
        params["answers"] = KmmSurveyDataManager.getAnswersByQuestion()
        participantId?.also {
            params["participantId"] = it
            // campaignId is added only when the participant id matches a known participant.
            KmmThinkerDataManager.findParticipantById(it)?.objectId?.also { campaignId -> params["campaignId"] = campaignId }
        }
        nextSectionId?.also { params["nextSectionId"] = it }
        // Content is shown before the request and hidden again if it fails.
        view.showContent()
        launch {
            KmmSurveyDataManager.surveySectionCompletion(params, null) { completion, error ->
                if (error != null) {
                    view.hideContent()
                    return@surveySectionCompletion (view as Activity).showError(error, true) { finishSection(nextSectionId) }
                }
                Util.runOnMainThread {
                    sectionId = KmmSurveyDataManager.getCurrentSection()?.objectId
                    // Once a completion reply arrives, the saved resume position no longer
                    // applies, so it is cleared.
                    resumeSectionId = null
                    resumeIndex = null
                    when {
                        // A null completion counts as a failure; a finished one passes its
                        // objectId to showTitle, and any other result just hides the keyboard.
                        completion == null -> return@runOnMainThread view.showError(Throwable("not completed"))
                        completion.isFinished -> view.showTitle(completion.objectId!!)
                        else -> view.hideKeyboard()
                    }
                }
            }
        }
    }

}
