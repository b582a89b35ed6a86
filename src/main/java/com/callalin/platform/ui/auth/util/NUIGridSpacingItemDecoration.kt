/*
 * Spaces login-selector cards in a grid of one column in portrait and two in landscape, taking the
 * orientation from getOrientation, which also reports portrait when the screen is too narrow for
 * two buttons.
 */
package com.callalin.platform.ui.auth.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R

class NUIGridSpacingItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    companion object {
        const val PORTRAIT_SPAN_COUNT = 1 // 세로모드 카드갯수
        const val LANDSCAPE_SPAN_COUNT = 2 // 가로모드 카드갯수

    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val orientation = getOrientation(context)
        val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) PORTRAIT_SPAN_COUNT else LANDSCAPE_SPAN_COUNT
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.login_selector_item_margin)
        val position = parent.getChildAdapterPosition(view)

        //overflow process top every row
        if (position >= spanCount) {
            outRect.top = spacing / 2
        }

        //overflow process left every odd column
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && (position + 1) % 2 == 0) {
            outRect.left = spacing
        }
    }

}
