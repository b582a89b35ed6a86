/*
 * Renders one open-ended survey question and saves every edit back to it. The question is shown
 * either as a fixed row of single-line boxes (short form) or as one expanding text field. onBind
 * hides both containers, picks a mode from isShortForm, builds the views, and wires text
 * callbacks. Each callback writes question.answers, pushes the question to KmmSurveyDataManager
 * and then calls the caller's callback. In short form the boxes share the answers list, where each
 * box's tag is its slot index.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import app.binding.ItemOpenendViewHolderBinding
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.SurveyQuestion
import io.lorralor.sdk.sectionsurvey.keyboard.MTKKeyboardAppearance
import java.lang.ref.WeakReference

class OpenEndViewHolder(private val binding: ItemOpenendViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    /**
     * Holds the short-form answers, one slot per box. Each bind resizes it to maxItems, and
     * untouched slots hold "".
     */
    var answers: MutableList<String> = mutableListOf()

    companion object {
        fun create(parent: ViewGroup): OpenEndViewHolder {
            val v = ItemOpenendViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OpenEndViewHolder(v)
        }
    }

    /**
     * Registers a keyboard-visibility listener that clears focus from the view once the keyboard
     * hides while the view still has focus. The view is held weakly, so after it is collected the
     * listener does nothing; each call adds a new listener.
     */
    private fun addKeyboardShowListener(view: View) {
        val ref = WeakReference(view)
        MTKKeyboardAppearance.addListener { visible ->
            if (!visible && ref.get()?.hasFocus() == true) {
                ref.get()?.clearFocus()
            }
        }
    }

    // Maps the question's configured input type to an Android input type
    private fun getInputType(question: SurveyQuestion?): Int {
        // A null question or an unrecognised value falls back to plain text; for example "decimal"
        // gives the number class with the decimal flag.
        return when (question?.options?.inputType) {
            "number" -> InputType.TYPE_CLASS_NUMBER
            "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "decimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion?, callback: (KmmSurveyQuestion) -> Unit) {
        // A null question leaves every view as it was from the previous bind.
        if (question == null) return

        this.bind(question)
        bindAttachments()
        bindQuestionHeader(context, question)

        binding.expandingEditText.contentDescription = question.question?.questionText
        // Both modes are hidden first so that only the one chosen below is visible after a rebind.
        binding.expandingEditText.visibility = View.GONE

        binding.shortFormContainer.visibility = View.GONE
        if (question.question?.options?.isShortForm == true) {
            // Show n text input/box boxes
            binding.shortFormContainer.visibility = View.VISIBLE
            Util.setDividerSpace(binding.shortFormContainer, true, 0)
            // Clears the boxes from an earlier bind so that a recycled holder does not stack them.
            binding.shortFormContainer.removeAllViews()

            // Both limits default to 1. minItems only changes hints, so with min 2 and max 3,
            // boxes 0 and 1 read "(required)" and box 2 does not.
            val minItems = question.question?.options?.minItems ?: 1
            val maxItems = question.question?.options?.maxItems ?: 1
            // Resets the slots to empty strings, then copies saved answers into matching slots.
            // Saved answers past maxItems are dropped: with max 3, ["a","b","c","d"] becomes
            // ["a","b","c"].
            answers.clear()
            for (i in 0 until maxItems) {
                answers.add("")
            }
            val orgAnswers = question.answers
            if (orgAnswers != null && orgAnswers.isNotEmpty()) {
                orgAnswers.forEachIndexed { index, ele ->
                    if (index < maxItems) {
                        answers.removeAt(index)
                        answers.add(index, ele as String)
                    }
                }
            }
            for (i in 0 until maxItems) {
                val box = MTKBoxedTextField(context, null)

                // A length limit is applied only when the question has no autocomplete
                // configuration.
                val autocompleteInfo = question.question?.options?.autocomplete
                if (autocompleteInfo != null) {
                    box.setAutocompleteSuggestions(
                        question.question?.autocompleteSuggestions ?: listOf(),
                        !autocompleteInfo.allowOther
                    )
                } else {
                    val maxLength = question.question?.options?.maxLength ?: 0
                    if (maxLength > 0) {
                        box.setMaxLength(maxLength)
                    }
                }

                // The tag is the box's index; the text and IME handlers use it to find its answer
                // slot and the next box.
                box.tag = i
                box.contentDescription = "$i field"

                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // setMargins takes raw pixels, so these margins do not scale with screen
                    // density.
                    setMargins(36, 8, 52, 0)
                }
                box.layoutParams = params

                if (i < minItems) {
                    box.setHintText(context.resources.getString(
                        R.string.common_text_answer) +
                            " (" +
                            context.resources.getString(R.string.common_text_required) +
                            ")"
                    )
                } else {
                    box.setHintText(context.resources.getString(R.string.common_text_answer))
                }

                addKeyboardShowListener(box)

                binding.shortFormContainer.addView(box)
                box.setInputType(getInputType(question.question))
                box.setAsSingleLine()
                box.setPrevAnswerText(answers[i])
                box.setFocusInTouchMode()
                // Each non-null change replaces this box's slot and saves a copy of the whole
                // list, so empty boxes stay in the answers as "".
                box.setOnTextChangedCallBack { text ->
                    if (text != null) {
                        answers.removeAt(box.getTag() as Int)
                        answers.add(box.getTag() as Int, text)
                        question.answers = answers.toList()
                        KmmSurveyDataManager.replaceQuestion(question)
                        callback(question)
                    }
                }

                // On last item, make next go away from keyboard
                if (box.tag == maxItems - 1) {
                    box.getTextField().imeOptions = EditorInfo.IME_ACTION_DONE
                } else {
                    box.getTextField().imeOptions = EditorInfo.IME_ACTION_NEXT
                }

                box.getTextField().setOnEditorActionListener { view, actionId, keyEvent ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            box.getTextField().clearFocus()
                            Util.hideKeyboardFrom(context, box.getTextField())
                            true
                        }
                        EditorInfo.IME_ACTION_NEXT -> {
                            box.getTextField().clearFocus()
                            // Next moves focus to the box at tag + 1 only if it exists. Every
                            // action returns true, so the default IME handling never runs.
                            if (binding.shortFormContainer.childCount > box.getTag() as Int + 1) {
                                val nextBox = binding.shortFormContainer.getChildAt(box.getTag() as Int + 1) as? MTKBoxedTextField
                                nextBox?.getTextField()?.requestFocus()
                            }
                            true
                        }
                        else -> true
                    }
                }
            }
        } else {
            // Show single text box
            binding.expandingEditText.visibility = View.VISIBLE
            binding.expandingEditText.clearText()
            binding.expandingEditText.setInputType(getInputType(question.question))
            // Strips any length limit left by an earlier question so that a recycled field without
            // maxLength is unlimited. A positive maxLength below re-adds a single limit.
            binding.expandingEditText.getEditText().let { it.filters = it.filters.filterNot { f -> f is InputFilter.LengthFilter }.toTypedArray() }
            question.question?.options?.maxLength?.takeIf { it > 0 }
                ?.let { maxLength ->
                    val wrapper = binding.expandingEditText.getEditText()
                    val existingFilters = wrapper.filters
                    val newFilters =
                        existingFilters.filterNot { it is InputFilter.LengthFilter }
                            .toMutableList() // Remove existing LengthFilter
                    newFilters.add(InputFilter.LengthFilter(maxLength)) // Add the new filter
                    wrapper.filters = newFilters.toTypedArray()
                }
            val editText = binding.expandingEditText
            // Only the first saved answer is shown, and a non-String value counts as none.
            val prevAnswer = question.answers?.firstOrNull() as? String
            val editHint = question.question?.options?.placeholder
            editText.setupTextEdit(prevAnswer, editHint) { editText ->
                val answer = editText?.trim()?.takeIf { it.isNotBlank() }
                if (answer != null) {
                    question.answers = listOf(answer)
                    KmmSurveyDataManager.replaceQuestion(question)
                    callback(question)
                } else {
                    question.answers = null
                    KmmSurveyDataManager.clearQuestion(question)
                    callback(question)
                }
            }
            // Like the short-form boxes, the field gets one more keyboard listener on every bind.
            addKeyboardShowListener(editText)
        }
    }

}
