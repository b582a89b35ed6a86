/*
 * Draws a read-only preview of a grid question: a top row of column numbers, then one row per grid
 * sub-question, each starting with a letter bullet and holding one choice icon per column. A
 * column's icon shows as checked when that column's label appears in the list stored in
 * validationRules under that row's objectId. bind runs the shared base steps first, clears and
 * re-spaces the container, builds the grid, and then styles the answer button by whether
 * validationRules is present. Tapping the button gives the question and its adapter position to
 * the listener.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import app.binding.ItemGridViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.VideoActionListener
import io.lorralor.sdk.common.custom.widget.MTKRoundBullet
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class GridViewHolder(val binding: ItemGridViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    /**
     * Inflates without attaching to the parent, leaving the RecyclerView to add the item view
     * itself.
     */
    companion object { fun create(parent: ViewGroup): GridViewHolder { return GridViewHolder(ItemGridViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) } }

    /**
     * Builds rowSize + 1 rows of colSize + 1 cells, with 0 used for any missing list; for example,
     * 3 labels and 2 grid questions give 3 rows of 4 cells each.
     */
    private fun bindGrid(context: Context, question: KmmSurveyQuestion) {
        val colSize = question.branching?.labels?.size ?: 0
        val rowSize = question.gridQuestions?.size?: 0
        // Picks checkbox drawables for multiple-answer branching and single-choice drawables
        // otherwise.
        val isCheckbox = question.branching?.isMultiple() == true

        // Converts 24dp to pixels so bullets and icons keep the same physical size on every screen
        // density.
        val iconSize = Util.dpToPx(context, 24f).toInt()
        // A single params object, centered and icon-sized, is shared by the corner cell, the
        // number bullets and every choice icon.
        val lpIcon = LinearLayout.LayoutParams(iconSize, iconSize).apply { gravity = Gravity.CENTER }

        // Row 0 holds the column numbers, the other rows start with a letter followed by one icon per column
        (0 until rowSize+1).forEach { rowIndex ->
            val rowLayout = LinearLayout(context).apply {
                val space = Util.dpToPx(context, 4f).toInt()
                Util.setDividerSpace(this, false, space); layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER }
            }
            binding.gridsContainer.addView(rowLayout)
            // Row letters are read as colArr[rowIndex - 1], so row 1 gets "A", and the list covers
            // at most 16 grid rows.
            val colArr = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P")

            // The blank corner cell lines the number row up with the letter column beneath it.
            fun addEmptyColumn() { rowLayout.addView(View(context).apply{ layoutParams = lpIcon }) }
            fun addAlphabetColumn(index: Int) { rowLayout.addView(MTKRoundBullet(context, null).apply { setBullet(iconSize, getColor(R.color.mtk_common_base3GrayColor, context), colArr[index-1]) }) }
            fun addNumberColumn(index: Int) { rowLayout.addView(MTKRoundBullet(context, null).apply { setBullet(iconSize, getColor(R.color.mtk_common_primaryColor, context), "$index"); layoutParams = lpIcon }) }
            // Fetches the list saved under this row's objectId; if there are no rules, no entry,
            // or a value that is not a list, the icon is drawn unchecked. Example: with labels [x,
            // y] and a saved list [y], column 1 is unchecked and column 2 is checked.
            fun addIconColumn(colIndex: Int) {
                (question.validationRules?.get(question.gridQuestions?.get(rowIndex-1)?.objectId) as? List<Any?>)?.run {
                    val choiceLabel = question.branching?.labels?.get(colIndex-1)
                    val isLabelFound = contains(choiceLabel)
                    rowLayout.addView(createChoiceIcon(context, isCheckbox, isLabelFound, iconSize).apply { layoutParams = lpIcon })
                } ?: rowLayout.addView(createChoiceIcon(context, isCheckbox, false, iconSize).apply { layoutParams = lpIcon })
            }

            // Column 0 is the header cell of each row, so label and icon lookups subtract 1 from
            // the column or row index.
            if (rowIndex == 0) (0 until colSize+1).forEach { columnIndex -> when (columnIndex) { 0 -> addEmptyColumn(); else -> addNumberColumn(columnIndex) } }
            else (0 until colSize+1).forEach { columnIndex -> when (columnIndex) { 0 -> addAlphabetColumn(rowIndex); else -> addIconColumn(columnIndex) } }
        }
    }

    /**
     * Resolves the color against the context theme, so themed color resources resolve correctly.
     */
    private fun getColor(@ColorRes colorRes: Int, context: Context): Int = context.resources.getColor(colorRes, context.theme)
    private fun createChoiceIcon(context: Context, isCheckbox: Boolean, isChecked: Boolean, iconSize: Int): RelativeLayout =
        RelativeLayout(context).apply {
            addView(ImageView(context).apply {
                // Makes the image 2px smaller than the icon and centers it; -1 is the value
                // RelativeLayout uses for true.
                layoutParams = RelativeLayout.LayoutParams(iconSize-2, iconSize-2).apply { addRule(RelativeLayout.CENTER_IN_PARENT, -1) }
                if (isCheckbox) if (isChecked) setImageResource(R.drawable.btn_checkbox_choice_selected) else setImageResource(R.drawable.btn_checkbox_choice_normal)
                else if (isChecked) setImageResource(R.drawable.btn_single_choice_selected) else setImageResource(R.drawable.btn_single_choice_normal)
            })
        }

    /**
     * Base binding, attachments and header always run, even when the grid part is skipped.
     */
    fun bind(context: Context, listener: VideoActionListener?, question: KmmSurveyQuestion, position: Int) {
        bind(question); bindAttachments();  bindQuestionHeader(context, question)
        // With no grid questions the method returns here, and the grid container and answer button
        // are left as they were.
        question.gridQuestions ?: return
        // Recycled holders still hold the rows from an earlier bind, so without this the new rows
        // would be added after the old ones.
        binding.gridsContainer.removeAllViews()
        Util.setDividerSpace(binding.gridsContainer, true, Util.dpToPx(context, 4f).toInt())
        bindGrid(context, question)
        // Any non-null validationRules is treated as already answered: outlined button, "answer
        // again" text, and the completed container shown.
        question.validationRules?.run {
            binding.btnOpenGridAnswer.background = AppCompatResources.getDrawable(context, R.drawable.bg_stroke_bluey_grey_two_radius_28)
            binding.btnOpenGridAnswer.setTextColor(getColor(R.color.mtk_common_base2TextColor, context))
            binding.btnOpenGridAnswer.setText(R.string.common_text_tap_to_answer_again)
            binding.llCompletedContainer.visibility = View.VISIBLE
        } ?: run {
            binding.btnOpenGridAnswer.background = AppCompatResources.getDrawable(context, R.drawable.bg_clear_blue_radius_28)
            binding.btnOpenGridAnswer.setTextColor(getColor(R.color.mtk_common_lightTextColor, context))
            binding.btnOpenGridAnswer.setText(R.string.common_text_tap_to_answer)
            binding.llCompletedContainer.visibility = View.GONE
        }
        // The listener may be null; haptic feedback still plays when it is.
        binding.btnOpenGridAnswer.setOnClickListener {
            Util.performHaptic(it)
            listener?.onGridQuestionSelected(question, position)
        }
    }
}
