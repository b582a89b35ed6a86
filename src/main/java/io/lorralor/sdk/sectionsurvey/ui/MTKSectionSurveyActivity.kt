/*
 * Hosts a survey section screen that shows questions either as a vertically scrolling list or as
 * full-screen horizontal pages, both built on SectionCellAdapter. onCreate inflates the binding,
 * creates MTKSectionSurveyPresenter, gives it the launching intent, and then either starts loading
 * through presenter.showMessage(null) or restores the saved question id and index. The presenter
 * then drives the screen through the SurveyView overrides: hideKeyboard builds the adapter and
 * navigation for the chosen scroll type, showProgress moves to a position, and showTitle or
 * showItems set a result and finish. State is shared through presenter fields (resumeIndex,
 * resumeSectionId, scrollType, packType) and through KmmSurveyDataManager, which the title,
 * progress and button logic read. Both adapters and smoothScroller stay null until hideKeyboard
 * creates them.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.ScrollSurveyBinding
import io.lorralor.sdk.sectionsurvey.listener.VideoActionListener
import io.lorralor.sdk.common.custom.widget.MessageDialogFragment
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.ui.adapter.SectionCellAdapter
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.BaseScrollSurveyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView
import io.lorralor.sdk.sectionsurvey.ui.grid.MtkGridQuestionScrollActivity
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.QuestionHints
import io.lorralor.sharedmodule.utils.StringLookup
import io.lorralor.sdk.sectionsurvey.keyboard.MTKKeyboardAppearance
import java.io.File
import kotlin.jvm.functions.Function4

class MTKSectionSurveyActivity : MTKBaseSurveyActivity(), SectionSurveyContracts.SurveyView {

    companion object {

        private const val QUESTION_ID_KEY = "questionId"
        private const val POSITION_KEY = "position"
        /**
         * Request code for the grid question screen; onActivityResult reacts only to results that
         * carry this code together with RESULT_OK.
         */
        private const val REQUEST_CODE = 4997
        /**
         * Extra read by isSurveyRequired; when it is true, back and close do nothing.
         */
        private const val IS_REQUIRED_KEY = "EXTRA_IS_REQUIRED"

        /**
         * Builds the launch intent. A null packType is stored as "survey", the scroll type is
         * stored as its enum ordinal, and each optional id is added only when it is non-null.
         */
        fun createIntent(
            context: Context,
            packType: String?,
            participantId: String? = null,
            surveyPackId: String? = null,
            surveySectionIdInProgress: String? = null,
            surveyQuestionId: String? = null,
            scrollType: KmmSurveyScrollType? = KmmSurveyScrollType.HORIZONTAL_PAGING,
            isRequired: Boolean = false // If required, disable the close button
        ) =
            Intent(context, MTKSectionSurveyActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                putExtra("packType", packType ?: "survey")
                // Passing an explicit null scrollType throws here because of !!; leaving the
                // argument out uses HORIZONTAL_PAGING.
                putExtra("EXTRA_SCROLL_TYPE", scrollType?.ordinal!!)
                participantId?.let { putExtra("EXTRA_PARTICIPANT_ID", it) }
                surveyPackId?.let { putExtra("EXTRA_SURVEYPACK_ID", it) }
                surveySectionIdInProgress?.let {
                    putExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS", it)
                }
                surveyQuestionId?.let { putExtra("EXTRA_SURVEYQUESTION_ID", it) }

                putExtra(IS_REQUIRED_KEY, isRequired)
            }
    }

    private lateinit var binding: ScrollSurveyBinding

    private lateinit var presenter: MTKSectionSurveyPresenter
    /**
     * Only one of the two adapters is created per screen, chosen by scrollType in hideKeyboard;
     * the other stays null, so the ?. calls on it do nothing.
     */
    private var sectionAdapter: SectionCellAdapter? = null
    private var pagingAdapter: SectionCellAdapter? = null

    /**
     * Created in hideKeyboard; showProgress reuses it, setting a new target position before each
     * vertical scroll.
     */
    private var smoothScroller: RecyclerView.SmoothScroller? = null

    private var surveyCallback: VideoActionListener? = null
    var voiceDialogShowing = false

    override fun getContext(): Context = this

    /**
     * Used by back press and by toolbar navigation. It does nothing for a required survey, asks
     * for confirmation when answers were selected, and otherwise finishes at once.
     */
    private fun confirmFinishSurvey() {
        if (isSurveyRequired()) return
        if (KmmSurveyDataManager.hasSelectedAnswers()) {
            MessageDialogFragment()
                .withTitle(getString(R.string.common_text_are_you_sure))
                .withMessage(getString(R.string.common_msg_cancel_survey_confirm))
                .withPositiveCallback { finish() }
                .showInActivity(this)
        } else {
            finish()
        }
    }

    private fun isSurveyRequired(): Boolean {
        return intent.getBooleanExtra(IS_REQUIRED_KEY, false)
    }

    /**
     * Chooses the warning text by scroll type. Only the positive button calls presenter.dismiss();
     * the cancel button just closes the dialog.
     */
    private fun confirmPrevSection() {
        val msg = if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            StringLookup.getString(this, "common_survey_msg_previous_answers_deleted_one_question_per_page")
        } else {
            StringLookup.getString(this, "common_survey_msg_previous_answers_deleted_scroll_view")
        }
        MessageDialogFragment()
            .withMessage(msg)
            .withNegativeTextOrDefault(StringLookup.getCancelText(this))
            .withPositiveCallback { presenter.dismiss() }
            .showInActivity(this)
    }

    /**
     * Bounds-checks against the paging adapter, whose count is 0 while it is null, so every index
     * is rejected before setup; for example, back on page 0 asks for -1 and returns.
     */
    private fun goToPage(index: Int) {
        if (index < 0 || index >= (pagingAdapter?.itemCount ?: 0)) return
        val item = pagingAdapter?.getItemAt(index) as? SectionCellAdapter.SectionItem ?: return

        binding.viewPager.setCurrentItem(index, true)
        presenter.resumeIndex = index
        binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, item.payload)
        // Becomes null when the payload is not a KmmParseObject.
        presenter.resumeSectionId = (item.payload as? KmmParseObject)?.objectId
        updateTitle(item.payload)
    }

    /**
     * Only affects vertical mode. The bottom container is hidden when nothing is answered and no
     * section is navigable; otherwise it is shown and the previous-section button follows
     * hasNavigableSections.
     */
    private fun updateConfirmVisibility() {
        // page navigation visibility handled by buttons
        if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) return

        val hasData = KmmSurveyDataManager.isAnswered()
        val hasNextPage = KmmSurveyDataManager.hasNavigableSections()
        if (!hasNextPage && !hasData) {
            binding.bottomButtonContainer?.visibility = View.GONE
        } else {
            binding.bottomButtonContainer?.visibility = View.VISIBLE
            // hideLoading here only makes the confirm button visible again after showEmpty may
            // have hidden it.
            hideLoading()
            binding.prevSectionButton?.visibility = if (hasNextPage) View.VISIBLE else View.GONE
        }
        // If button still loading, hide loading state on transition
        binding.confirmButton?.hideLoading()
        // hasData is captured now, so the button is enabled 0.3 s later from this call's state
        // even if answers change in between.
        Util.runAfterSeconds(0.3f) {
            binding.confirmButton?.isEnabled = hasData
        }
    }

    /**
     * Interview packs never show a title. A null object shows "1 / N". Otherwise the nearest
     * question's position is shown, and the progress is answered over total; for example, 3 of 12
     * gives 0.25 * 100 = 25. If no nearest question is found, nothing changes.
     */
    fun updateTitle(dataObject: Any?) {
        val questionsCount = KmmSurveyDataManager.countQuestions()
        if (presenter.packType == "interview") {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        } else if (dataObject == null) {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            binding.toolbarLayout.setTitleText("1 / $questionsCount")
        } else {
            KmmSurveyDataManager.findNearestQuestion(dataObject)?.let {
                supportActionBar?.setDisplayShowTitleEnabled(true)
                binding.toolbarLayout.setTitleText("${it.position} / $questionsCount")
                // With questionsCount 0 the float division yields NaN, which toInt turns into 0,
                // or Infinity, which becomes Int.MAX_VALUE.
                val percentage = ((KmmSurveyValidationManager.countAnsweredQuestions().toFloat() / questionsCount.toFloat()) * 100).toInt()
                binding.toolbarLayout.setProgressIndicatorProgress(percentage)
            }
        }
    }

    /**
     * SurveyView
     * ---------------------------------------------------------------------------------------------
     */

    override fun showError(throwable: Throwable) {
        // Shows the throwable's message, drops the completion and closes the screen without
        // setting a result.
        Util.showToast(this, throwable.message, true)
        KmmSurveyDataManager.clearCompletion()
        finish()
    }

    override fun showLoading() {
        // Shows the unexpected-error toast; it does not touch any loading indicator.
        Toast.makeText(this, getString(R.string.common_msg_unexpected_error), Toast.LENGTH_SHORT).show()
    }

    override fun hideLoading() {
        binding.confirmButton?.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        // INVISIBLE keeps the button's layout space, unlike GONE.
        binding.confirmButton?.visibility = View.INVISIBLE
    }

    /**
     * Clears the confirm or page spinner, then moves to the position and rebinds that cell.
     */
    override fun showProgress(position: Int) {
        if (presenter.scrollType == KmmSurveyScrollType.VERTICAL_SCROLL) {
            binding.confirmButton?.hideLoading()
        } else {
            binding.pageNavigationButtons.setLoadingSpinner(false)
        }

        binding.confirmButton?.hideLoading()

        // Move cursor to next one if hints exist
        val cursor = if (QuestionHints.hasAnswerConstraints()) position+1 else position
        if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            binding.viewPager.setCurrentItem(cursor, true)
            binding.viewPager.adapter?.notifyItemChanged(cursor)
        } else {
            smoothScroller?.targetPosition = cursor
            // smoothScroller snaps the target cell to the top of the list.
            binding.cellList.layoutManager?.startSmoothScroll(smoothScroller)
            binding.cellList.adapter?.notifyItemChanged(cursor)
        }
    }

    /**
     * Runs on completion. "inapp" packs only show a toast; other packs return RESULT_OK with the
     * completion and pack ids. Both then clear the completion and the saved section progress
     * before finishing.
     */
    override fun showTitle(surveyCompletionId: String) {
        // In-app survey, do not pass back completionId
        if (presenter.packType == "inapp") {
            Util.showToast(this, StringLookup.getString(this, "common_text_successfully_completed"), true)
        } else {
            val data = Intent()
            data.putExtra("surveyCompletionId", surveyCompletionId)
            data.putExtra("surveyPackId", presenter.surveyPackId)
            setResult(Activity.RESULT_OK, data)
        }
        KmmSurveyDataManager.clearCompletion()
        KmmSurveyDataManager.clearSectionInProgress(this, presenter.surveyPackId)
        finish()
    }

    override fun finish() {
        super.finish()
        // Turns off the close animation for every path that calls finish, including the back
        // confirmation and result paths.
        overridePendingTransition(0,0)
    }

    /**
     * Sets up the whole screen once data is ready: it resets the spinner, refreshes confirm and
     * title, saves the section in progress, and builds the listener, the scroller and the adapter
     * for the current scroll type. The onCreate restore path also calls it.
     */
    override fun hideKeyboard() {
        // For next/prev buttons
        binding.pageNavigationButtons.setLoadingSpinner(false)
        updateConfirmVisibility()
        updateTitle(null)
        presenter.sectionId?.let { id ->
            val position = KmmSurveyDataManager.getCurrentSection()?.position?.toInt()
            // The section is saved only when both the presenter's sectionId and the current
            // section's position exist.
            position?.let {
                KmmSurveyDataManager.saveSectionInProgress(this, presenter.surveyPackId, id, it)
            }
        }

        surveyCallback = object: VideoActionListener {
            // Opens the grid question screen with the question id and position; the result comes
            // back through onActivityResult with REQUEST_CODE.
            override fun onGridQuestionSelected(question: KmmSurveyQuestion, position: Int) {
                val intent = Intent(this@MTKSectionSurveyActivity, MtkGridQuestionScrollActivity::class.java)
                intent.putExtra(QUESTION_ID_KEY, question.objectId)
                intent.putExtra(POSITION_KEY, position)
                startActivityForResult(intent, REQUEST_CODE)
            }

            override fun onPermissionsRequired(requestCode: Int, permissions: Array<String>?, callback: (Boolean) -> Unit) {
                requestPermissionsWithCallback(requestCode, permissions, callback)
            }

            override fun onOpenVideo(mediaFile: File?) {
                openVideo(mediaFile)
            }

            override fun onShowMediaDialog(
                context: Context?,
                type: String,
                questionText: String?,
                languageCode: String?,
                mediaFile: File?,
                duration: Int,
                completion: (String?, String?, String?, Double?) -> Unit
            ) {
                // The dialog opens only when context, question text and media file are all
                // present; types other than "video" and "voice" are ignored.
                if (context != null && questionText != null && mediaFile != null) {
                    if (type == "video") {
                        val dlg = VideoDialogView(questionText, mediaFile, duration, completion)
                        dlg.isCancelable = false
                        dlg.show(supportFragmentManager, VideoDialogView.TAG)
                        // Commits the dialog transaction at once instead of leaving it queued.
                        supportFragmentManager.executePendingTransactions()
                    } else if (type == "voice") {
                        // A null languageCode throws here because of !!.
                        VoiceDialogView(context, questionText, languageCode!!, mediaFile, duration, completion).apply {
                            show()
                            setOnDismissListener { voiceDialogShowing = false }
                        }
                    }
                }
            }
        }

        smoothScroller =
            object : LinearSmoothScroller(this) {
                override fun getVerticalSnapPreference(): Int { return LinearSmoothScroller.SNAP_TO_START }
            }

        // Vertical mode: one RecyclerView list with confirm and previous-section buttons at the
        // bottom.
        if (presenter.scrollType == KmmSurveyScrollType.VERTICAL_SCROLL) {
            presenter.resumeIndex = 0
            // The adapter calls back with the changed question and its position: the id is stored
            // for resuming, media cells are rebound, the guide colour is applied if the cell is on
            // screen, and then the title and confirm state are refreshed.
            sectionAdapter = SectionCellAdapter(this, fullScreen = false, surveyCallback, getMediaPicker()) { obj,position ->
                presenter.resumeSectionId = obj.objectId
                if (obj.questionType == "video" || obj.questionType == "voice") sectionAdapter?.notifyItemChanged(position)
                if (KmmSurveyDataManager.isLoaded()) {
                    binding.cellList.findViewHolderForAdapterPosition(position)?.let { holder ->
                        (holder as BaseScrollSurveyViewHolder).applyGuideColor(applicationContext, obj)
                    }
                }
                updateTitle(obj)
                updateConfirmVisibility()
            }
            binding.cellList.adapter = sectionAdapter
            (binding.cellList.adapter as? SectionCellAdapter)?.addDataAndSubmit()

            (binding.cellList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            binding.cellList.layoutManager = LinearLayoutManager(this)
            // Shows a spinner before presenter.onBack(); showProgress or updateConfirmVisibility
            // clears it later.
            binding.confirmButton?.setOnClickListener {
                binding.confirmButton?.showLoading()
                presenter.onBack()
            }
            binding.prevSectionButton?.setOnClickListener {
                confirmPrevSection()
            }

            binding.cellList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // On idle, the last visible position becomes the resume point, and the title
                    // follows the first visible item; -1 means no item is visible.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val firstItemPosition = (binding.cellList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        val lastItemPosition = (binding.cellList.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                        // Set start point for resuming as the last scroll position
                        presenter.resumeIndex = lastItemPosition
                        if (firstItemPosition == -1) return

                        val item = sectionAdapter?.getItemAt(firstItemPosition) as? SectionCellAdapter.SectionItem
                        updateTitle(item?.payload)
                        // Confirm visibility is rechecked only near the end; with 10 items and
                        // first visible 8, 10 <= 10 holds.
                        if ((binding.cellList.adapter?.itemCount ?: 0) <= firstItemPosition+2) {
                            updateConfirmVisibility()
                        }
                    }
                }
            })

            binding.toolbarLayout.hideLoading()
        }
        else if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
            // Paging mode swaps the list and the bottom buttons for the pager and its navigation
            // buttons.
            binding.cellList.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.pageNavigationButtons.visibility = View.VISIBLE
            binding.bottomButtonContainer?.visibility = View.GONE

            // Store initial position
            presenter.resumeIndex = 0
            // resumeSectionId is updated for any position, but buttons and title change only for
            // the page on screen.
            pagingAdapter = SectionCellAdapter(this, fullScreen = true, surveyCallback, getMediaPicker()) { obj,position ->
                // Only update page button data and title when at current page
                presenter.resumeSectionId = obj.objectId
                if (binding.viewPager.currentItem == position) {
                    if (obj.questionType == "video" || obj.questionType == "voice") {
                        pagingAdapter?.notifyItemChanged(position)
                    }
                    binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, obj)
                    updateTitle(obj)
                }
            }

            binding.viewPager.adapter = pagingAdapter
            pagingAdapter?.addDataAndSubmit()
            // Swiping is off, so pages change only through goToPage, showProgress and the restore
            // path.
            binding.viewPager.isUserInputEnabled = false

            // Skip calls presenter.onBack() when the data manager already holds the object, and
            // otherwise advances one page; confirm shows the spinner before onBack().
            binding.pageNavigationButtons.setSurveyButtonCallbacks(
                prevSectionCallback = {
                    confirmPrevSection()
                },
                backCallback = {
                    goToPage(binding.viewPager.currentItem - 1)
                },
                nextCallBack = {
                    goToPage(binding.viewPager.currentItem + 1)
                },
                skipCallback = { obj ->
                    if (KmmSurveyDataManager.containsItem(obj)) presenter.onBack()
                    else goToPage(binding.viewPager.currentItem + 1)
                },
                confirmCallback = {
                    binding.pageNavigationButtons.setLoadingSpinner(true)
                    presenter.onBack()
                }
            )

            // With answer constraints the buttons start with no object and the title reads "1 /
            // N"; otherwise both start from the first item.
            if (QuestionHints.hasAnswerConstraints()) {
                binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, null)
                updateTitle(null)
            } else {
                binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, KmmSurveyDataManager.getItems()?.firstOrNull())
                updateTitle(KmmSurveyDataManager.getItems()?.firstOrNull())
            }

            binding.toolbarLayout.hideLoading()
        }
    }

    override fun scrollToPosition(position: Int?) {
        // A non-null value is passed straight to the toolbar progress indicator; null is ignored.
        position?.let {
            binding.toolbarLayout.setProgressIndicatorProgress(it)
        }
    }

    override fun showContent() {
        // Only shows the toolbar loading indicator.
        binding.toolbarLayout.showLoading()
    }

    override fun hideContent() {
        binding.toolbarLayout.hideLoading()
    }

    override fun showItems(items: List<*>?) {
        val resultIntent = Intent()
        // A non-empty list is returned under the interview keys, and the cast throws if the list
        // is not an ArrayList; null or empty still returns RESULT_OK with no extras.
        items?.takeIf{ !it.isEmpty() }?.let {
            resultIntent.putExtra("interview_result_answer", it as ArrayList<*>)
            resultIntent.putExtra("interview_result_type", "surveyQuestion")
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Activity Callbacks
     * ---------------------------------------------------------------------------------------------
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rebinds the returned position in whichever adapter exists; a missing position extra
        // falls back to 0.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                val questionId = it.getStringExtra(QUESTION_ID_KEY)
                val position = it.getIntExtra(POSITION_KEY, 0)
                val question = KmmSurveyDataManager.findQuestion(questionId)
                sectionAdapter?.notifyItemChanged(position)
                pagingAdapter?.notifyItemChanged(position)
                updateConfirmVisibility()
                if (presenter.scrollType == KmmSurveyScrollType.HORIZONTAL_PAGING) {
                    // Only paging mode has navigation buttons to refresh with the returned
                    // question.
                    binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, question)
                }
                updateTitle(question)
            }
        }
    }

    override fun onBackPressed() {
        // Back press goes through confirmFinishSurvey, so a required survey ignores it.
        confirmFinishSurvey()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScrollSurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.toolbar?.setNavigationOnClickListener { confirmFinishSurvey() }

        // When the survey is required, the back button is hidden
        if (isSurveyRequired()) {
            // The click listener stays attached, but confirmFinishSurvey returns early for
            // required surveys anyway.
            binding.toolbarLayout.toolbar?.navigationIcon = null
        }

        supportActionBar?.setDisplayShowTitleEnabled(false)

        presenter = MTKSectionSurveyPresenter()
        presenter.view = this
        // The presenter reads the intent before any SurveyView callback, so scrollType and
        // packType are set before hideKeyboard runs.
        presenter.openIntent(intent)

        if (savedInstanceState == null) {
            binding.toolbarLayout.showLoading()
            // Fresh start: the toolbar loader shows until the presenter answers.
            presenter.showMessage(null)
            // Restore properties if app gets killed
        } else {
            // Restore path: the section id comes from the data manager and the question id from
            // the bundle, then hideKeyboard rebuilds the adapters.
            presenter.sectionId = KmmSurveyDataManager.getCurrentSection()?.objectId
            presenter.resumeSectionId = savedInstanceState.getString("currentQuestionId")

            hideKeyboard()

            // Read after hideKeyboard, which resets resumeIndex to 0 in both modes, so the saved
            // value wins; getInt returns 0 when nothing was saved.
            presenter.resumeIndex = savedInstanceState.getInt("currentScrollPosition")
            val currentQuestion = KmmSurveyDataManager.findQuestion(presenter.resumeSectionId)
            // Deferred so the pager and list exist before moving. showProgress also applies the
            // answer-constraint shift to the restored index.
            Util.runOnMainThread {
                updateTitle(currentQuestion)
                binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, currentQuestion)
                presenter.resumeIndex?.let {
                    binding.viewPager.setCurrentItem(it, true)
                    showProgress(it)
                }
                updateConfirmVisibility()
            }
        }

        binding.contentRoot.viewTreeObserver?.addOnGlobalLayoutListener {
            val r = Rect()
            binding.contentRoot.getWindowVisibleDisplayFrame(r)
            val heightDiff =
                binding.contentRoot.rootView.height - (r.bottom - r.top)
            // Compares root height with the visible frame; for example, 2000 minus a visible 1200
            // gives 800, which sets darkMode to true.
            if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
                MTKKeyboardAppearance.darkMode = true
            } else {
                MTKKeyboardAppearance.darkMode = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listeners on the shared keyboard appearance object when the screen is
        // destroyed.
        MTKKeyboardAppearance.clearListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!this@MTKSectionSurveyActivity::presenter.isInitialized) return // Presenter not created yet
        // Writes the keys onCreate reads back; the scroll position is stored only when resumeIndex
        // is non-null.
        outState.putString("currentQuestionId", presenter.resumeSectionId)
        presenter.resumeIndex?.let {
            outState.putInt("currentScrollPosition", it)
        }
    }
}
