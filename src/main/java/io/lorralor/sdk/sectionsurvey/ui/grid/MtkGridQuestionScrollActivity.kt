/*
 * Shows one grid question as a table: a header row holds a close icon and one label per column
 * option, and each sub-question gets a row with its title cell and one checkbox or radio button
 * per option. The button type depends on whether the question's branching allows multiple
 * selection. Each selection updates two stores: selectedAnswers, indexed by row, and answers,
 * keyed by the sub-question objectId. The submit button copies answers into the question's
 * validationRules and hands the question back to KmmSurveyDataManager. It then returns questionId
 * and position as the result, so the caller must start this screen with those two extras.
 */
package io.lorralor.sdk.sectionsurvey.ui.grid

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton

import app.binding.GridQuestionBinding

import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.SurveyQuestion

class MtkGridQuestionScrollActivity : AppCompatActivity() {

    private var binding: GridQuestionBinding? = null
    private var rowContainer: LinearLayout? = null
    private var headerContainer: LinearLayout? = null
    private var submitButton: Button? = null

    /**
     * The grid question loaded from KmmSurveyDataManager using the questionId extra; its
     * gridQuestions are the rows and its branching options are the columns.
     */
    private var question: KmmSurveyQuestion? = null
    /**
     * Number of answer columns; every layout width is split into optionCount + 1 equal parts, with
     * the extra part for the title or close column.
     */
    private var optionCount = 0
    /**
     * Opaque value taken from the launching intent and echoed back unchanged in the result.
     */
    private var position: Int = 0
    /**
     * Saved answers keyed by sub-question objectId; each value is the list of chosen option
     * strings, seeded from the question's existing validationRules.
     */
    private var answers = mutableMapOf<String, List<Any>>()
    /**
     * Working selection for each row, appended once per row in creation order, so index i matches
     * row i only while populate runs once.
     */
    private val selectedAnswers = mutableListOf<MutableList<Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GridQuestionBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        rowContainer = binding?.mainContainer
        headerContainer = binding?.columnContainer
        submitButton = binding?.btnSubmit
        submitButton?.setOnClickListener {
            Util.performHaptic(it)
            // toMap hands the question a separate copy, so later edits to answers do not reach it.
            question?.validationRules = answers.toMap()
            KmmSurveyDataManager.replaceQuestion(question)
            val intent = Intent().apply {
                putExtra("questionId", question?.objectId)
                putExtra("position", position)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        position = intent.getIntExtra("position", 0)
        question = KmmSurveyDataManager.findQuestion(intent.getStringExtra("questionId"))

        if (question == null) finish()
        // Working on a mutable copy means edits here stay local until submit writes them back.
        question?.validationRules?.toMutableMap()?.let { answers = it }

        optionCount = question?.branching?.columnCount ?: 0
        if (optionCount == 0) finish()

        // With more than three option columns, landscape gives each column more width.
        requestedOrientation = if (optionCount > 3) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        populate()
    }

    /**
     * The header goes in first so that its columns sit above the rows; rows are then built in
     * index order, which keeps selectedAnswers aligned with gridQuestions.
     */
    private fun populate() {
        headerContainer?.addView(createHeader())
        question?.gridQuestions?.takeIf { it.isNotEmpty() }?.let {
            for (i in it.indices) {
                rowContainer?.addView(createRow(i))
            }
        }
    }

    /**
     * Builds row i. Child 0 is the title cell, and children 1 to optionCount each wrap a single
     * compound button for option j - 1. onRadioChanged depends on that child order.
     */
    private fun createRow(i: Int): LinearLayout {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Column width example: a screen 1080 px wide at density 3 loses 96 px to the 32 dp, and
        // with three options 984 / 4 gives 246 px per cell.
        val widthPx = metrics.widthPixels - Util.dpToPx(applicationContext, 32F).toInt()
        val widthColumn = widthPx / (optionCount + 1)

        val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val rowLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            this.layoutParams = layoutParams
            // Even and odd rows get different backgrounds so that each row is easy to follow
            // across the columns.
            if (i % 2 == 0) {
                setBackgroundColor(getColor(R.color.mtk_common_baseBackgroundColor))
            } else {
                setBackgroundColor(getColor(R.color.mtk_common_base3BackgroundColor))
            }
        }

        val compoundParams = LinearLayout.LayoutParams(widthColumn, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }

        val gridQuestion = question?.gridQuestions?.get(i)
        // Restores earlier choices for this sub-question, or starts empty, and the list becomes
        // this row's slot in selectedAnswers.
        val savedAnswers = answers[gridQuestion?.objectId]?.toMutableList() ?: mutableListOf()
        selectedAnswers.add(savedAnswers)

        // The inclusive range gives optionCount + 1 cells: j = 0 is the title and j >= 1 maps to
        // option j - 1.
        for (j in 0..optionCount) {
            if (j == 0) {
                val titleTextView = LorralorTextView(this).apply {
                    text = question?.gridQuestions?.get(i)?.title
                    gravity = Gravity.CENTER
                    this.layoutParams = compoundParams
                    textSize = 14f
                    PaddingUtils.setPaddingAll(this, Util.dpToPx(this@MtkGridQuestionScrollActivity, 4f).toInt())
                    setTextColor(getColor(R.color.mtk_common_baseTextColor))
                    setLineSpacing(Util.dpToPx(this@MtkGridQuestionScrollActivity, 6f), 1f)
                }
                rowLayout.addView(titleTextView)
            } else {
                val options = question?.branching?.options
                val isCheckboxTypeGrid = question?.branching?.multipleSelection ?: false

                val primaryContainer = RelativeLayout(this).apply {
                    // compoundParams is a single object shared by every cell of this row, so these
                    // pixel margins also apply to the title cell that already uses it.
                    compoundParams.setMargins(0, 24, 0, 24)
                    this.layoutParams = compoundParams
                }
                rowLayout.addView(primaryContainer)

                val compoundButtonLayoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                }
                if (isCheckboxTypeGrid) {
                    val choiceBox = MaterialCheckBox(this).apply {
                        this.layoutParams = compoundButtonLayoutParams
                    }
                    primaryContainer.addView(choiceBox)

                    choiceBox.apply {
                        tag = options?.get(j - 1)
                        // The checked state is restored before the listener is attached, so
                        // restoring saved answers does not fire onCheckboxChanged.
                        isChecked = selectedAnswers[i].contains(tag as String)
                        setOnCheckedChangeListener { _, isChecked ->
                            onCheckboxChanged(this, i, gridQuestion, isChecked)
                        }
                    }
                } else {
                    val choiceButton = MaterialRadioButton(this).apply {
                        this.layoutParams = compoundButtonLayoutParams
                    }
                    primaryContainer.addView(choiceButton)

                    choiceButton.apply {
                        tag = options?.get(j - 1)
                        // As with checkboxes, the state is set before the listener exists, so
                        // restored selections are not recorded again.
                        isChecked = selectedAnswers[i].contains(tag as String)
                        setOnCheckedChangeListener { _, isChecked ->
                            onRadioChanged(this, i, rowLayout, gridQuestion, isChecked)
                        }
                    }
                }
            }
        }
        return rowLayout
    }

    /**
     * Builds the header row using the same column width as createRow; the close icon fills the
     * title column so that each option label sits above its buttons.
     */
    private fun createHeader(): LinearLayout {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenWidthWithPadding = screenWidth - Util.dpToPx(applicationContext, 32F).toInt()
        val widthColumn = screenWidthWithPadding / (optionCount + 1)

        val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val compoundParams = LinearLayout.LayoutParams(widthColumn, MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        val headerContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            this.layoutParams = layoutParams
        }

        val closeButton = ImageView(this).apply {
            setImageResource(R.drawable.mtk_common_ic_baseline_close_24)
            setColorFilter(Util.createColorFilter(R.color.mtk_common_base2TextColor))
            scaleType = ImageView.ScaleType.CENTER
            PaddingUtils.setPaddingAll(this, Util.dpToPx(this@MtkGridQuestionScrollActivity, 8f).toInt())
            setOnClickListener {
                finish()
            }
            this.layoutParams = compoundParams
        }
        headerContainer.addView(closeButton)

        for (i in 0 until optionCount) {
            val headerTextView = LorralorTextView(this).apply {
                gravity = Gravity.CENTER
                text = question?.branching?.options?.get(i)
                setTextColor(getColor(R.color.mtk_common_baseTextColor))
                textSize = 14f
                PaddingUtils.setPaddingAll(this, Util.dpToPx(this@MtkGridQuestionScrollActivity, 2f).toInt())
                setLineSpacing(Util.dpToPx(this@MtkGridQuestionScrollActivity, 6f), 1f)
                this.layoutParams = compoundParams
            }
            headerContainer.addView(headerTextView)
        }
        return headerContainer
    }

    /**
     * Adds or removes this option in the row's selection. The contains checks keep the list free
     * of duplicates, and the result is then mirrored into answers under the sub-question id.
     */
    private fun onCheckboxChanged(
        radioButton: MaterialCheckBox,
        position: Int,
        gridQuestion: SurveyQuestion?,
        isChecked: Boolean,
    ) {
        val id = radioButton.tag as String
        if (isChecked) {
            Util.performHaptic(radioButton)
            if (!selectedAnswers[position].contains(id)) {
                selectedAnswers[position].add(id)
            }
        } else {
            if (selectedAnswers[position].contains(id)) {
                selectedAnswers[position].remove(id)
            }
        }
        answers[gridQuestion?.objectId!!] = selectedAnswers[position].toList()
        updateButtonVisibility()
    }

    /**
     * Handles only check events. Unchecks caused by the loop below reach here with isChecked false
     * and do nothing, so a row cannot recurse or clear itself.
     */
    private fun onRadioChanged(
        radioButton: MaterialRadioButton,
        position: Int,
        containerView: LinearLayout,
        gridQuestion: SurveyQuestion?,
        isChecked: Boolean
    ) {
        val id = radioButton.tag as String
        if (isChecked) {
            Util.performHaptic(radioButton)
            // A radio row holds at most one option, so the list is replaced rather than extended.
            selectedAnswers[position].let {
                it.clear()
                it.add(id)
            }

            // Keep only the selected radio button of this row checked
            for (j in 1..optionCount) {
                // Relies on createRow's layout: child j is the RelativeLayout whose first child is
                // the button for option j - 1.
                val radioContainer = containerView.getChildAt(j) as RelativeLayout
                val radioBtn = radioContainer.getChildAt(0) as MaterialRadioButton
                radioBtn.isChecked = selectedAnswers[position].contains(radioBtn.tag as String)
            }
            answers[gridQuestion?.objectId!!] = selectedAnswers[position].toList()
            updateButtonVisibility()
        }
    }

    /**
     * Hides submit and stops at the first sub-question with no saved answer, so the button shows
     * only when every row has at least one selection. It is called only after a selection changes.
     */
    fun updateButtonVisibility() {
        question?.gridQuestions?.forEach { gridQuestion ->
            if (answers[gridQuestion.objectId].isNullOrEmpty()) {
                binding?.btnSubmit?.visibility = View.GONE
                return
            } else {
                binding?.btnSubmit?.visibility = View.VISIBLE
            }
        }
    }
}
