/*
 * A full-area overlay with a centered indeterminate spinner, tinted with the theme's
 * toyColorSecondaryHigh colour at partial alpha. It is clickable and focusable so that touches
 * stop at it and do not reach the views below.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.getAttributeData

class NUIProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        isClickable = true
        isFocusable = true
        val secondaryHigh = getAttributeData(context, R.attr.toyColorSecondaryHigh)
        // setAlphaComponent keeps the RGB and replaces the alpha, so the theme colour's own alpha
        // is ignored.
        setBackgroundColor(ColorUtils.setAlphaComponent(secondaryHigh, 77))

        ProgressBar(context).run {
            // Constraining all four sides to the parent centers the bar both horizontally and
            // vertically.
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            indeterminateDrawable = ResourcesCompat.getDrawable(this.resources, R.drawable.nx_progress_big_icon, null)
            addView(this)
        }
    }
}
