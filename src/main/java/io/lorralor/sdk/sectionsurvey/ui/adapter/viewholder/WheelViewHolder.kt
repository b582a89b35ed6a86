/*
 * Shows a question's choices as a wheel picker and saves the picked choice as the answer. Each
 * bind rebuilds a NumberPicker with shortened labels and starts it on the saved answer, or on the
 * middle choice when there is none. Every wheel change stores the full choice text in
 * question.answers, hands the question to KmmSurveyDataManager.replaceQuestion, and then invokes
 * the callback. selected records whether an answer exists or the wheel was moved.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import app.binding.ItemWheelViewHolderBinding
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class WheelViewHolder(val binding: ItemWheelViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    companion object { fun create(parent: ViewGroup): WheelViewHolder { return WheelViewHolder(ItemWheelViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) } }

    /**
     * Reset on each bind; set to true by a saved answer or by any wheel change.
     */
    var selected = false

    fun bind(context: Context, question: KmmSurveyQuestion, callback: (question: KmmSurveyQuestion) -> Unit) {
        bind(question); bindAttachments();  bindQuestionHeader(context, question)
        selected = false
        // The container is cleared so a recycled holder does not keep the picker from an earlier
        // question.
        val surveyQuestion = question.question ?: return; binding.container.removeAllViews()
        val numberPicker = NumberPicker(context)
        var values: Array<String?>? = null
        val choices = surveyQuestion.choices
        // Defaults to the middle choice: 5 choices give index 2, and no choices give 0.
        var musterIndex = (choices?.size ?: 0) / 2
        // Labels longer than 20 characters are shortened with an ellipsis
        choices?.run {
            // Shortens labels for display only; a 25-character text becomes its first 20
            // characters plus "...", and a null text stays null.
            values = map { it.text?.run { (if (length > 20) substring(0, 20) else null)?.run { this + "..." } ?: this } ?: it.text }.toTypedArray()
        }
        // When choices is null, the picker's range and labels are left unset.
        values?.run {
            numberPicker.minValue = 0
            numberPicker.maxValue = size-1
            numberPicker.displayedValues = this
            numberPicker.wrapSelectorWheel = true
        }
        (question.answers?.firstOrNull() as? String)?.run answer@{
            selected = true
            // Finds the saved answer by exact match against the full choice texts, not the
            // shortened labels.
            musterIndex = choices?.indexOfFirst { it.text == this } ?: 0
            binding.textView.run {
                text = this@answer
                setTextColor(context.getColor(R.color.mtk_common_primaryColor))
            }
        }
        // Set after minValue and maxValue so the starting index is checked against the new range.
        numberPicker.value = musterIndex
        numberPicker.setOnValueChangedListener { _, _, newVal ->
            selected = true
            choices?.get(newVal)?.text?.run choiceText@{
                binding.textView.run {
                    text = this@choiceText
                    setTextColor(context.getColor(R.color.mtk_common_primaryColor))
                }
                // Stores the full choice text, not the shortened label, as the only answer.
                question.answers = listOf(this)
                KmmSurveyDataManager.replaceQuestion(question)
                callback.invoke(question)
            }
        }
        binding.container.addView(numberPicker)
    }
}
