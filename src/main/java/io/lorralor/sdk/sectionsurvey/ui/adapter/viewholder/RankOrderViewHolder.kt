/*
 * Renders a rank-order survey question as a column of boxes and keeps the ranking as an ordered
 * list of choice texts in selectedOptions. onBind rebuilds the container from the question's
 * display choices, or its choices if there are none, and restores saved answers. It wires each box
 * so a tap appends its choice to the ranking, or removes it if it is the last-ranked one. After
 * each accepted change, updateBoxRanks renumbers every box, and the answers are written to the
 * question, stored through KmmSurveyDataManager.replaceQuestion and reported through the callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemRankOrderViewHolderBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.SurveyQuestion
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class RankOrderViewHolder(
    val binding: ItemRankOrderViewHolderBinding
) : BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Read from the question's rank settings on each bind; when true, a typed-entry box is added
     * after the choices.
     */
    var lastTextEntryEnabled = false
    /**
     * While true, every tap on a choice box is denied and the ranks are only redrawn.
     */
    var locked = false
    /**
     * Index 0 holds rank 1. onBind and the text-entry handler replace this list, so the handlers
     * read the property rather than keeping their own copy.
     */
    var selectedOptions = mutableListOf<String>()

    /**
     * Every child of the container is cast to MTKMultipleChoiceBox. A ranked box shows its index
     * plus one, so the third entry shows 3. Every unranked box shows the next free rank,
     * selectedOptions.size + 1.
     */
    private fun updateBoxRanks() {
        (0 until binding.rankOrderContainer.childCount).forEach {
            binding.rankOrderContainer.getChildAt(it).apply {
                val box = (this as MTKMultipleChoiceBox)
                if (selectedOptions.contains(box.textString)) box.setRankChoiceBox(true, selectedOptions.indexOf(box.textString)+1)
                else box.setRankChoiceBox(false, selectedOptions.size+1)
            }
        }
    }

    // Another option may be ranked unless the question's selection limit is already reached
    private fun canAcceptSelection(settings: SurveyQuestion.RankSettings?): Boolean {
        return if (settings != null) {
            // A limit applies only when hasRankLimit is exactly true and rankLimit is set; with a
            // limit of 3 and three ranked, a fourth is refused.
            if(settings.hasRankLimit == true) {
                settings.rankLimit?.let {
                    return selectedOptions.size < it
                }
            }
            true
        } else {
            true
        }
    }

    fun onBind(
        context: Context,
        question: KmmSurveyQuestion?,
        callback: (question: KmmSurveyQuestion) -> Unit
    ) {
        bind(question)
        bindAttachments()
        bindQuestionHeader(context, question)

        // Header and attachments are bound even for a null question; boxes are built only for a
        // real one.
        if (question == null) return
        Util.setDividerSpace(binding.rankOrderContainer, isScrollMode = true, unitSize = 32)
        // Boxes from an earlier bind are dropped before this question's boxes are added.
        binding.rankOrderContainer.removeAllViews()
        selectedOptions.clear()
        lastTextEntryEnabled = question.question?.rankSettings?.lastTextEntryEnabled ?: false
        // With no choice list at all, binding stops here with an empty container and no reset
        // listener.
        val choices: List<KmmChoice> = question.question?.displayChoices ?: question.question?.choices ?: return
        val answers = question.answers as? List<String>
        if (answers != null) selectedOptions = answers.toMutableList()
        else selectedOptions.clear()

        choices.forEachIndexed { index, choice ->
            val box = MTKMultipleChoiceBox(context, null)
            box.tag = index

            var rank: Int
            var selected: Boolean
            if (answers?.contains(choice.text) == true) {
                rank = answers.indexOf(choice.text)+1
                selected = true
            } else {
                // With two saved answers, every unranked box shows 3.
                rank = selectedOptions.size+1
                selected = false
            }
            box.setRankBox(choice, rank, selected, onSelectionChanged = {
                var deny = false

                if (locked) deny = true
                else if (!it) {
                    // Only the last-ranked box may be unranked, so the ranks stay 1..n with no
                    // gaps.
                    if (selectedOptions.last() == box.textString) {
                        selectedOptions.remove(box.textString!!)
                    } else {
                        deny = true
                    }
                } else if (!canAcceptSelection(question.question?.rankSettings)) {
                    deny = true
                } else {
                    selectedOptions.add(box.textString!!)
                }

                if (deny) {
                    // Redrawing puts the tapped box back to its prior state; nothing is saved or
                    // reported.
                    updateBoxRanks()
                    return@setRankBox
                }

                updateBoxRanks()
                question.answers = selectedOptions.toList()
                KmmSurveyDataManager.replaceQuestion(question)
                callback(question)
                binding.resetButton.isEnabled = selectedOptions.isNotEmpty()
            })
            binding.rankOrderContainer.addView(box)
        }
        binding.resetButton.setOnClickListener {
            selectedOptions.clear()
            // The stored answer is cleared with clearQuestion, not replaced with an empty list.
            KmmSurveyDataManager.clearQuestion(question)
            callback(question)
            updateBoxRanks()
            binding.resetButton.isEnabled = false
        }

        // The text-entry box goes last, so it sits below the choices.
        if (!lastTextEntryEnabled) return
        val box = MTKMultipleChoiceBox(context, null)
        // The typed entry is the ranked answer that matches none of the listed choices
        val answer = selectedOptions.find { !question.question?.choiceTexts!!.contains(it) }
        val defaultValue = question.question?.textEntrySettings?.defaultValue
        // The field takes focus only while the rank limit still has room.
        box.setAsLastTextEntry(context, defaultValue, answer, null, MTKMultipleChoiceBox.Companion.BoxType.rank, {
            if (canAcceptSelection(question.question?.rankSettings)) {
                box.setEditTextFocus(true)
            } else {
                box.setEditTextFocus(false)
            }
        }, { b, s ->
            if (b && s != null) s.isBlank()
        }) { text ->
            text?.ifBlank { null }?.let { s ->
                selectedOptions = selectedOptions.filter {
                    question.question?.choiceTexts!!.contains(it) }.toMutableList().apply {
                    add(s)
                }
                updateBoxRanks()
                question.answers = selectedOptions.toList()
                KmmSurveyDataManager.replaceQuestion(question)
                callback(question)
            }
        }
        binding.rankOrderContainer.addView(box)
    }

    companion object {

        fun create(parent: ViewGroup): RankOrderViewHolder {
            // The view is inflated without attaching it to parent, so the caller attaches it.
            val binding = ItemRankOrderViewHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return RankOrderViewHolder(binding)
        }
    }
}
