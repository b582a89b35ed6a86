/*
 * Draws cell borders in the Border color and thickness over the items of a RecyclerView laid out
 * by GridLayoutManager. Every cell draws its right and bottom edges. Only first-column cells add a
 * left edge, and only first-row cells add a top edge. Edges shared by neighbouring cells are
 * therefore drawn once, and the grid gets a closed outer frame.
 */
package com.callalin.platform.ui.plate.view

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class NUIPlateDecoration(private val border: Border) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // With any other layout manager, nothing is drawn.
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return

        val spanCount = layoutManager.spanCount
        val paint = Paint().apply {
            color = border.color
            strokeWidth = border.thickness
            style = Paint.Style.STROKE
        }

        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Each border rectangle is widened by the child's margins, so the lines run outside
            // the item's own bounds.
            val left = (child.left - params.leftMargin).toFloat()
            val right = (child.right + params.rightMargin).toFloat()
            val top = (child.top - params.topMargin).toFloat()
            val bottom = (child.bottom + params.bottomMargin).toFloat()
            val position = parent.getChildAdapterPosition(child)
            // With spanCount 3, position 4 gives column 1 and row 1, so only its right and bottom
            // lines are drawn, while position 0 gets all four.
            val columnIndex = position % spanCount
            val rowIndex = position / spanCount

            if (columnIndex == 0) {
                canvas.drawLine(left, top, left, bottom, paint)
            }

            if (rowIndex == 0) {
                canvas.drawLine(left, top, right, top, paint)
            }

            canvas.drawLine(right, top, right, bottom, paint)
            canvas.drawLine(left, bottom, right, bottom, paint)
        }
    }

    internal data class Border(
        @ColorInt val color: Int,
        @Px val thickness: Float
    )
}
