/*
 * Draws a drawable divider under each attached RecyclerView child, optionally skipping the last
 * one. Each divider spans the list's width inside its left and right padding.
 */
package com.callalin.platform.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("UseCompatLoadingForDrawables")
class NUISimpleDivideDecorator(val context: Context, private val dividerResourceId: Int, private val useLastDivider: Boolean = true) : RecyclerView.ItemDecoration() {
    /**
     * The drawable is loaded once, on first draw. If it is null, onDrawOver returns without
     * drawing anything.
     */
    private val mDivider: Drawable? by lazy {
        ContextCompat.getDrawable(context, dividerResourceId)
    }
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val currentDivider = mDivider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // With 4 children the range is 0..3, or 0..2 without the last divider. With no children
        // the range is empty.
        val lastIndex = parent.childCount - (if (useLastDivider) 1 else 2)
        (0..lastIndex).forEach { childIndex ->
            val child = parent.getChildAt(childIndex)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Each divider starts below the child's bottom margin and is as tall as its intrinsic
            // height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + currentDivider.intrinsicHeight

            currentDivider.setBounds(left, top, right, bottom)
            currentDivider.draw(canvas)
        }
    }
}
