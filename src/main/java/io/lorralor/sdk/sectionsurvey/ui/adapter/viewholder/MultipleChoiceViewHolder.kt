/*
 * Renders one survey question as a column of choice boxes: one box per choice, an optional label
 * box that can take the whole answer for itself, and an optional free-text box. The current answer
 * lives in selectedChoices. Every box listener edits that list, calls refreshSelection to bring
 * all boxes in the container back in line with it, then writes it to question.answers, hands the
 * question to KmmSurveyDataManager.replaceQuestion and invokes the callback. onBind rebuilds every
 * box on each call, so no state from an earlier question survives. selectionPending is shared
 * between the free-text box's listener and the regular choice listeners.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemMultipleChoiceViewHolderBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class MultipleChoiceViewHolder(val binding: ItemMultipleChoiceViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): MultipleChoiceViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false, so the parent only supplies layout params and the caller adds
            // the view.
            val binding = ItemMultipleChoiceViewHolderBinding.inflate(inflater, parent, false)
            return MultipleChoiceViewHolder(binding)
        }
    }

    /**
     * Set on every bind from gridSettings; it also picks checkBox or radioButton for boxType.
     */
    var multiSelect = false
    var hasLastTextEntry = false
    var lastTextEntryBox: MTKMultipleChoiceBox? = null
    /**
     * Mirrors the free-text box's checked state, as set by its second listener; while true, a tap
     * on a regular choice only re-syncs the boxes and changes no answer.
     */
    var selectionPending = false
    var lastTextEntry: String? = null
    var boxType: MTKMultipleChoiceBox.Companion.BoxType? = null
    /**
     * Holds choice texts and possibly the free text. Several branches assign a new list rather
     * than mutate this one, so a reference held elsewhere goes stale.
     */
    var selectedChoices = mutableListOf<String>()

    fun onBind(context: Context, samrtSurveyQuestion: KmmSurveyQuestion?, callback: (KmmSurveyQuestion) -> Unit) {
        // The header and attachments are bound before the null check, and selectedChoices is
        // cleared before the early return, so a null question still shows an empty selection.
        bind(samrtSurveyQuestion)
        bindAttachments()
        bindQuestionHeader(context, samrtSurveyQuestion)
        selectedChoices.clear()
        val question = samrtSurveyQuestion ?: return

        Util.setDividerSpace(binding.multipleChoiceContainer, true, 32)
        // Clears boxes from a previous bind so reused holders don't stack duplicates.
        binding.multipleChoiceContainer.removeAllViews()

        // displayChoices is used only when choices is null, not when it is empty.
        val choices = question.question?.choices ?: question.question?.displayChoices
        val gridSetting = question.question?.gridSettings
        multiSelect = gridSetting?.isMultiSelect == true
        boxType = if (multiSelect) MTKMultipleChoiceBox.Companion.BoxType.checkBox else MTKMultipleChoiceBox.Companion.BoxType.radioButton
        hasLastTextEntry = gridSetting?.isLastTextEntryEnabled == true
        lastTextEntry = gridSetting?.lastTextEntryLabel

        if (!question.answers.isNullOrEmpty()) {
            // Seeds the selection from saved answers so the boxes built below start checked; the
            // copy keeps edits off question.answers until they are written back.
            selectedChoices = (question.answers as List<String>).toMutableList()
        }

        val selectionRule = gridSetting?.selectionRule

        choices?.forEachIndexed { index, choice ->
            val choiceText = choice.text
            val isChecked = selectedChoices.contains(choiceText)
            val multiBox = MTKMultipleChoiceBox(context, null)
            multiBox.tag = index
            multiBox.setMultipleChoiceBox(choice, boxType, isChecked) loop@{ isChecked ->
                if (selectionPending) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        selectionPending = false
                        lastTextEntryBox?.setEditTextFocus(false)
                    }
                    refreshSelection(selectedChoices.toList())
                    return@loop
                }
                // Tapping a choice that is already selected removes it, in both single and multi
                // mode.
                if (selectedChoices.contains(choiceText)) {
                    selectedChoices = selectedChoices.filter { it != choiceText }.toMutableList()
                } else {
                    if (multiSelect) {
                        // With a rule of "up to" 2 and two answers held, canSelectMore is false,
                        // and refreshSelection reverts the box's own visual toggle.
                        if (canSelectMore(selectionRule)) {
                            selectedChoices.add(choiceText!!)
                            if (isChecked) {
                                // Checking a regular choice drops the label entry, keeping the two
                                // apart.
                                selectedChoices.remove(lastTextEntry)
                            }
                        } else {
                            refreshSelection(selectedChoices.toList())
                            return@loop
                        }
                    } else {
                        // Single-select replaces the answer, which also drops any free text.
                        selectedChoices.clear()
                        selectedChoices.add(choiceText!!)
                    }
                }
                refreshSelection(selectedChoices.toList())
                question.answers = selectedChoices.toList()
                KmmSurveyDataManager.replaceQuestion(question)
                callback(question)
            }
            binding.multipleChoiceContainer.addView(multiBox)
        }
        val noneOfAnoveString = lastTextEntry
        // The label box ignores the selection rule; checking it clears every other answer.
        if (!noneOfAnoveString.isNullOrBlank()) {
            val multiBox = MTKMultipleChoiceBox(context, null)
            val choice = KmmChoice(noneOfAnoveString)
            val isChecked = selectedChoices.contains(noneOfAnoveString)
            multiBox.setMultipleChoiceBox(choice, boxType, isChecked) { isChecked ->
                if (isChecked) {
                    selectedChoices.clear()
                    selectedChoices.add(noneOfAnoveString)
                } else {
                    selectedChoices.remove(noneOfAnoveString)
                }
                refreshSelection(selectedChoices)
                question.answers = selectedChoices.toList()
                KmmSurveyDataManager.replaceQuestion(question)
                callback(question)
            }
            binding.multipleChoiceContainer.addView(multiBox)
        }
        // Recreated on every bind; the max length applies only when it is positive.
        if (hasLastTextEntry) {
            lastTextEntryBox = MTKMultipleChoiceBox(context, null)
            val gridSetting = question.question?.gridSettings
            val maxTextLength = gridSetting?.maxTextLength
            if (maxTextLength != null && maxTextLength > 0) {
                this.lastTextEntryBox?.setMaxTextLengthForLastTextEntry(maxTextLength)
            }
            // Prefills the text box with the first selected value not listed in exclusiveChoices.
            val textCopy = selectedChoices.firstOrNull { !(question.question?.exclusiveChoices!!.contains(it)) }
            val hint = gridSetting?.lastTextEntryHint
            lastTextEntryBox?.setAsLastTextEntry(context, hint, textCopy, null, boxType!!, { isChecked ->
                if (isChecked) {
                    if (canSelectMore(selectionRule)) {
                        // In single-select, checking the text box empties the other answers at
                        // once; the typed text is added later by the text listener.
                        if (!multiSelect) {
                            selectedChoices.clear()
                            refreshSelection(selectedChoices)
                            question.answers = selectedChoices.toList()
                            KmmSurveyDataManager.replaceQuestion(question)
                            callback(question)
                        }
                        lastTextEntryBox?.setEditTextFocus(true)
                    } else {
                        lastTextEntryBox?.setEditTextFocus(false)
                        refreshSelection(selectedChoices)
                    }
                } else {
                    // Unchecking in multi mode clears the text and lets filterAnswers rebuild the
                    // selection.
                    if (multiSelect) {
                        lastTextEntryBox?.clearText()
                        selectedChoices = KmmSurveyDataManager.filterAnswers(selectedChoices, question)
                        refreshSelection(selectedChoices)
                        question.answers = selectedChoices.toList()
                        KmmSurveyDataManager.replaceQuestion(question)
                        callback(question)
                    }
                }
            }, { isChecked, text ->
                if (isChecked && !canSelectMore(selectionRule) && text != null && text.isBlank()) {
                    lastTextEntryBox?.setEditTextFocus(false)
                } else {
                    selectionPending = isChecked
                }
                if (!isChecked) {
                    if (question.question?.exclusiveChoices?.contains(text) == true) {
                        lastTextEntryBox?.clearText()
                    }
                    // Removes duplicates the text listener may have added by re-adding the same
                    // text.
                    selectedChoices = selectedChoices.distinct().toMutableList()
                    refreshSelection(selectedChoices)
                    question.answers = selectedChoices.toList()
                    KmmSurveyDataManager.replaceQuestion(question)
                    callback(question)
                }
            }, { text ->
                if (text.isNullOrBlank()) {
                    // Blank text removes the free-text answer through filterAnswers.
                    selectedChoices = KmmSurveyDataManager.filterAnswers(selectedChoices, question)
                    refreshSelection(selectedChoices)
                    question.answers = selectedChoices.toList()
                    KmmSurveyDataManager.replaceQuestion(question)
                    callback(question)
                } else {
                    // Keeps only entries found in exclusiveChoices, which removes the old free
                    // text. For example, ["Blue", "old"] with exclusive ["None"] becomes [], then
                    // the new text is added.
                    selectedChoices = selectedChoices.filter { question.question?.exclusiveChoices?.contains(it) == true }.toMutableList()
                    if (multiSelect) {
                        selectedChoices.add(text)
                    } else {
                        selectedChoices.clear()
                        selectedChoices.add(text)
                    }
                    refreshSelection(selectedChoices)
                    question.answers = selectedChoices.toList()
                    KmmSurveyDataManager.replaceQuestion(question)
                    callback(question)
                }
            })
            binding.multipleChoiceContainer.addView(lastTextEntryBox)
        } else {
            // Cleared so a box from an earlier bind isn't focused by later listeners.
            lastTextEntryBox = null
        }
    }

    // Checks every box whose text is in the selection and unchecks and clears the rest.
    private fun refreshSelection(selected: List<Any>?) {
        val boxContainer = binding.multipleChoiceContainer
        var index = 0
        while (index < boxContainer.childCount) {
            // The safe cast makes any child that is not a box a no-op.
            val box = boxContainer.getChildAt(index) as? MTKMultipleChoiceBox
            if (selected?.contains<Any?>(box?.textString) == true) {
                box?.setMultipleChoiceBox(true)
            } else {
                box?.setMultipleChoiceBox(false)
                // Clearing text on unselected boxes is how the free-text box loses stale input.
                box?.clearText()
            }
            index++
        }
    }

    // A rule without an "up to" count is treated as a limit of 0.
    fun canSelectMore(selectionRule: Map<String, Int>?): Boolean {
        var hasPermition = true
        selectionRule?.let { rule ->
            if (selectedChoices.size >= (rule["up to"] ?: 0)) hasPermition = false
        }
        return hasPermition
    }
}
