/*
 * Shows a constant-sum question as one number field per prefix, with a running total checked
 * against an optional maximum. `bindConstantSum` runs the base binding, seeds `values` from saved
 * answers or from zeros, and rebuilds one cell per prefix. Each cell's focus-loss listener parses
 * the entry into `values`, refreshes the total, and writes the list back to the question, the data
 * manager and the callback. `values` and `decimal` are shared between the bind and the listeners.
 * Entry i in `values` must line up with prefix i. Hiding the keyboard clears focus, which sends
 * the field through the same save path.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import app.binding.ConstantSumCellBinding
import app.binding.ConstantSumViewHolderBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sdk.sectionsurvey.keyboard.MTKKeyboardAppearance
import kotlin.math.round
import java.lang.ref.WeakReference

class ConstantSumViewHolder(private val binding: ConstantSumViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Inflates against the parent for layout params but does not attach, since RecyclerView
     * attaches the item itself.
     */
    companion object Factory {
        fun create(parent: ViewGroup): ConstantSumViewHolder {
            val binding = ConstantSumViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ConstantSumViewHolder(binding)
        }
    }

    /**
     * One map per prefix with "prefix" and "value" keys; value is an Int in integer mode and a
     * Float in decimal mode.
     */
    var values: MutableList<Map<String, Any?>> = arrayListOf()
    /**
     * Set on each bind from the input type and used by the listeners to choose Float or Int
     * storage and display.
     */
    var decimal = false

    /**
     * The weak reference keeps the registered listener from holding the field reachable. Clearing
     * focus here fires the focus listener, which stores the value.
     */
    private fun addKeyboardShowListener(v: View) {
        // Drops the focus once the keyboard is hidden
        val ref = WeakReference(v)
        MTKKeyboardAppearance.addListener { appeared ->
            if (!appeared && ref.get()?.hasFocus() == true) {
                ref.get()?.clearFocus()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(context: Context, maxValue: Float?) {
        binding.tvTotalNumber.visibility = View.VISIBLE

        // A null maximum leaves the label visible with whatever text it had before.
        maxValue?.let { total ->
            var currentValue = 0.0
            values.forEach { value ->
                when(val rawValue = value["value"]) {
                    is Float -> currentValue += rawValue
                    is Int -> currentValue += rawValue.toFloat()
                }
            }
            // Limit to two decimal places
            val newCurrentValue = round(currentValue * 100) / 100

            // The text and colour change is posted to the main thread.
            Util.runOnMainThread {
                if(decimal) {
                    binding.tvTotalNumber.text = "$newCurrentValue  / $total"
                } else {
                    binding.tvTotalNumber.text = "${newCurrentValue.toInt()} / ${total.toInt()}"
                }
                if(newCurrentValue > total)
                    binding.tvTotalNumber.setTextColor(context.getColor(R.color.mtk_common_baseRedColor))
                else
                    binding.tvTotalNumber.setTextColor(context.getColor(R.color.mtk_common_baseTextColor))
            }
        }
    }

    fun bindConstantSum(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion)-> Unit) {
        this.bind(question)
        this.bindAttachments()
        this.bindQuestionHeader(context, question)

        if(question.question == null) return
        // Rebuilt on every bind because the holder is recycled across questions. The old cells go
        // first, so a focused field of the previous question saves into that question's values.
        binding.constantSumContainer.removeAllViews()

        val constantSumProps = question.question?.options
        val prefixSuffix = constantSumProps?.prefixes
        val suffixMap = constantSumProps?.suffixes
        val maxValue = constantSumProps?.maxValue?.toFloat()

        // Only the exact value "decimal" turns on decimal mode; a missing type counts as "number".
        val inputType = constantSumProps?.inputType ?: "number"

        decimal = (inputType == "decimal")

        val answers = question.answers
        if(answers != null) {
            // Saved answers become the working list through an unchecked cast, so they must hold
            // maps with the same keys.
            values = answers.toMutableList() as MutableList<Map<String, Any?>>
        } else {
            values.clear()
            // Seeds a zero for each prefix, typed to match the mode.
            prefixSuffix?.forEach { prefix ->
                if(decimal) {
                    values.add(mapOf("prefix" to prefix, "value" to 0f))
                } else {
                    values.add(mapOf("prefix" to prefix, "value" to 0))
                }
            }
        }
        Util.setDividerSpace(binding.constantSumContainer, true, 36)
        prefixSuffix?.forEachIndexed { i, prefix ->

            val cellBinding = ConstantSumCellBinding.inflate(LayoutInflater.from(context))
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            cellBinding.root.layoutParams = params
            // The cell index is kept as a tag on both the cell and its field.
            cellBinding.root.tag = i
            cellBinding.evNumber.tag = i
            binding.constantSumContainer.addView(cellBinding.root)

            cellBinding.tvPrefix.text = prefix
            cellBinding.tvSuffix.text = suffixMap?.get(i)

            // A stored zero leaves the field empty, and a hint is set only when the value is null.
            when(val value = values[i]["value"]) {
                // If null, show a zero hint
                null -> cellBinding.evNumber.hint = if(decimal) "0.00" else "0"
                // use the value in the field
                is Float -> if(value > 0f) cellBinding.evNumber.setText("$value")
                // use the value in the field
                is Int -> if(value > 0) cellBinding.evNumber.setText("$value")
            }
            // Runs once per cell. Because values is fully seeded before the loop, every call shows
            // the same total.
            this.updateProgress(context, maxValue)

            // Every cell but the last offers Next, and the last offers Done.
            if(i < prefixSuffix.size - 1)
                cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_NEXT
            else
                cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_DONE

            cellBinding.evNumber.setOnEditorActionListener { v, actionId, _ ->
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Clearing focus first stores this field's value; the loop then focuses the
                    // cell at i + 1, and on the last cell nothing gets focus.
                    v?.clearFocus()
                    // finds the next edit text
                    val childCount = binding.constantSumContainer.childCount
                    for (childIndex in 0 until childCount) {
                        if (childIndex == i + 1) {
                            binding.constantSumContainer.getChildAt(childIndex).requireViewById<EditText>(R.id.ev_number).requestFocus()
                            return@setOnEditorActionListener true
                        }
                    }
                } else if(actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done stores the value through the focus change and then hides the keyboard;
                    // every path returns true, so the action is consumed.
                    v?.clearFocus()
                    Util.hideKeyboardFrom(context, v)
                }
                true
            }

            // Stores the entered value once the field loses focus
            cellBinding.evNumber.setOnFocusChangeListener { _, hasFocus ->
                if(!hasFocus) {
                    val value = cellBinding.evNumber.text.toString()
                    when {
                        // A blank field stores zero in the current mode's type.
                        value.isBlank() -> when(decimal) {
                            true -> values[i] = mapOf("prefix" to prefix, "value" to 0f)
                            false -> values[i] = mapOf("prefix" to prefix, "value" to 0)
                        }

                        (decimal && value.toFloatOrNull() != null) -> {
                            val valueFloat: Float = value.toFloat()

                            // Rounds to two places, so an entry of 3.456 becomes 345.6, rounds to
                            // 346 and is stored and shown as 3.46.
                            val newValue: Float = round(valueFloat * 100f) / 100f
                            values[i] = mapOf("prefix" to prefix, "value" to newValue)
                            cellBinding.evNumber.setText("$newValue")
                        }

                        (!decimal && value.toIntOrNull() != null) -> {
                            // In integer mode, text such as "1.5" fails to parse, so no branch
                            // runs and values[i] keeps its old entry.
                            values[i] = mapOf("prefix" to prefix, "value" to value.toInt())
                        }
                    }
                    // updateProgress
                    updateProgress(context, maxValue)

                    // A copy of the list becomes the question's answers before the manager and the
                    // callback receive the question.
                    question.answers = values.toList()
                    KmmSurveyDataManager.replaceQuestion(question)

                    callback(question)
                    println(values)
                }
            }

            // A keyboard listener is added for each field on every bind.
            addKeyboardShowListener(cellBinding.evNumber)
        }
    }
}
