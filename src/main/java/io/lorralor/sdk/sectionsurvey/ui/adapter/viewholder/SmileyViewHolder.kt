package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.SmileyViewHolderBinding
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * A smiley scale: one box per choice, of which one may be picked; the answer is the picked
 * choice's text.
 */
class SmileyViewHolder(private val binding: SmileyViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    companion object { fun create(parent: ViewGroup): SmileyViewHolder { return SmileyViewHolder(SmileyViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) } }

    fun bind(activity: Activity, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        bind(question)
        bindAttachments()
        bindQuestionHeader(activity, question)

        binding.smileyContainer.removeAllViews()
        val selected = question.answers?.firstOrNull() as? String
        question.question?.choices?.forEach { choice ->
            val box = MTKMultipleChoiceBox(activity, null)
            box.setMultipleChoiceBox(choice, MTKMultipleChoiceBox.Companion.BoxType.radioButton, choice.text == selected) { isChecked ->
                if (isChecked) {
                    question.answers = listOfNotNull(choice.text)
                    KmmSurveyDataManager.replaceQuestion(question)
                    callback(question)
                    (0 until binding.smileyContainer.childCount).forEach {
                        val other = binding.smileyContainer.getChildAt(it) as MTKMultipleChoiceBox
                        if (other !== box) other.setMultipleChoiceBox(false)
                    }
                }
            }
            binding.smileyContainer.addView(box)
        }
    }
}
