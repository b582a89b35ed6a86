/*
 * Renders a Likert question as either a five-point row of labelled radio buttons or a seven-point
 * list of choice boxes, depending on the question's scale size (5 when unset). The radio buttons
 * are built in code and the choice boxes are added in order. Each bind clears the chosen container
 * first, so a reused holder does not pile up old views. A selection stores the picked label as the
 * question's only answer, unselects the other options, saves the question through
 * KmmSurveyDataManager.replaceQuestion and passes it to the callback. A scale size other than 5 or
 * 7 adds no options and leaves both layouts' visibility as it was.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.binding.ItemLikertViewHolderBinding
import com.google.android.material.radiobutton.MaterialRadioButton
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class LikertViewHolder(private val binding: ItemLikertViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

	companion object Factory {
		fun create(parent: ViewGroup): LikertViewHolder {
			val binding = ItemLikertViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return LikertViewHolder(binding)
		}
	}

	fun bindQuestion(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
		bind(question)
		bindAttachments()
		bindQuestionHeader(context, question)

		// Nothing below runs when the question has no inner question object, so the holder keeps
		// only the header and attachments.
		question.question?.let { q ->
			val scaleSize = q.gridSettings?.scaleSize ?: 5
			val labels = q.gridSettings?.labels
			when(scaleSize) {
				5 -> {
					binding.fiveScaleLayout?.visibility = View.VISIBLE
					binding.sevenScaleLayout?.visibility = View.GONE
					Util.setDividerSpace(binding.labelContainerFive, false, 0)
					Util.setDividerSpace(binding.radioButtonContainerFive, false, 0)
					binding.labelContainerFive?.removeAllViews()
					binding.radioButtonContainerFive?.removeAllViews()

					val answers = question.answers
					// Only the first answer is compared with the labels; if it is not a String,
					// value is null and no option starts selected.
					val value = answers?.get(0) as? String
					labels?.forEachIndexed { index, label ->
						val isSelected = value == label
						val labelLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
							// Each label column takes an equal share of the row, e.g. 1/5 = 0.2
							// for five labels, so the columns split the width evenly.
							weight = (1.toFloat() / scaleSize)
						}
						val labelRelativeLayout = RelativeLayout(context).apply {
							layoutParams = labelLayoutParams
						}
						val labelTextView = TextView(context).apply {
							breakStrategy = Layout.BREAK_STRATEGY_BALANCED
							text = label
							maxLines = 3
							setTextColor(context.getColor(R.color.mtk_common_baseTextColor))
							textAlignment = View.TEXT_ALIGNMENT_CENTER
							val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
								setMargins(2, 0, 2, 0)
								addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
							}
							this.layoutParams = layoutParams
							// Label text shrinks from 15 down to 11 in steps of 1 so that long
							// labels fit within three lines.
							TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 11, 15, 1, 1)
						}
						labelTextView.let {
							labelRelativeLayout.addView(it)
						}
						binding.labelContainerFive?.addView(labelRelativeLayout)

						// Radio column uses the same weight as its label column
						val radioLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
							weight = labelLayoutParams.weight
						}
						val radioRelativeLayout = RelativeLayout(context).apply {
							layoutParams = radioLayoutParams
						}
						val radioButton = MaterialRadioButton(context).apply {
							val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
								addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
								setMargins(0, 10, 0, 10)
							}
							this.layoutParams = layoutParams
						}
						radioButton.let {
							radioRelativeLayout.addView(it)
						}
						// selectFiveScaleRadio finds the chosen button by this tag, not by the
						// child's position.
						radioRelativeLayout.tag = index
						radioRelativeLayout.contentDescription = "$index button"

						// The saved choice is checked before the listener is attached, so
						// restoring it does not save again or call the callback.
						if(isSelected) radioButton.isChecked = isSelected
						binding.radioButtonContainerFive?.addView(radioRelativeLayout)

						// Each button sits in its own RelativeLayout, so no RadioGroup keeps them
						// exclusive; selectFiveScaleRadio unchecks the rest. Those unchecks reach
						// this listener with isChecked false and are ignored.
						radioButton.setOnCheckedChangeListener { button, isChecked ->
							if(isChecked) {
								Util.performHaptic(button)
								question.answers = listOf(label)
								selectFiveScaleRadio(index)
								question.answers = listOf(label)
								KmmSurveyDataManager.replaceQuestion(question)
								callback(question)
							}
						}
					}
				}
				7 -> {
					binding.fiveScaleLayout?.visibility = View.GONE
					binding.sevenScaleLayout?.visibility = View.VISIBLE
					binding.likertContainerSeven?.removeAllViews()
					Util.setDividerSpace(binding.likertContainerSeven, true, 32)

					val answers = question.answers
					val value = answers?.get(0) as? String
					labels?.forEachIndexed { index, item ->
						val isSelected = value == item
						val checkBox = MTKMultipleChoiceBox(context, null).apply {
							tag = index
							// The lambda runs when this box is chosen; it records the item as the
							// answer before the other boxes are cleared.
							setMultipleChoiceBox(KmmChoice(item), MTKMultipleChoiceBox.Companion.BoxType.radioButton, isSelected) {
								question.answers = listOf(item)
								selectSevenScaleBox(index)
								KmmSurveyDataManager.replaceQuestion(question)
								callback(question)
							}
						}
						binding.likertContainerSeven?.addView(checkBox)
					}
				}
				else -> { }
			}
		}
	}

	// Marks only the box at the given position as selected in the seven-point scale
	private fun selectSevenScaleBox(selectedIndex: Int) {
		// Child i is taken to be option i because the boxes are added in label order; a missing
		// container gives a count of 0, so nothing is touched.
		for (i in 0 until (binding.likertContainerSeven?.childCount ?: 0)) {
			val child = binding.likertContainerSeven?.getChildAt(i)
			(child as? MTKMultipleChoiceBox)?.setMultipleChoiceBox(i == selectedIndex)
		}
	}

	// Checks only the radio button whose container is tagged with the given position in the five-point scale
	private fun selectFiveScaleRadio(selectedIndex: Int) {
		for (i in 0 until (binding.radioButtonContainerFive?.childCount ?: 0)) {
			val relativeLayout = binding.radioButtonContainerFive?.getChildAt(i) as? RelativeLayout
			(relativeLayout?.getChildAt(0) as? MaterialRadioButton)?.isChecked = relativeLayout?.tag == selectedIndex
		}
	}

}
