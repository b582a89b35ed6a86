package com.callalin.platform.ui.community

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.callalin.core_ktx.core.extensions.dpToPx

/**
 * A row of dots, one per page; the dot of the current page is opaque, the others faded.
 */
class NUICommunityPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var currentIndex = 0

    fun setPageCount(count: Int) {
        removeAllViews()
        val size = 6f.dpToPx().toInt()
        repeat(count) {
            addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xFFFFFFFF.toInt())
                }
                layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
        setCurrentIndex(currentIndex)
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).alpha = if (i == index) 1f else 0.3f
        }
    }
}
