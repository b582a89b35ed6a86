package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import io.lorralor.sharedmodule.R

/**
 * A text view drawn as a tag, with fixed padding and a filled rounded rectangle whose colour and
 * radius come from attributes. Without attrs, neither the padding nor the background is applied.
 */
class MTKTagTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        if(attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MTKTagTextView, 0, 0)
            val backgroundColor = styledAttributes.getColor(R.styleable.MTKTagTextView_mtk_tag_tv_background_color, context.getColor(R.color.mtk_common_baseSeperator))
            // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the radius is
            // just the pixel value of the referenced dimen resource, corner5 by default.
            val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(styledAttributes.getResourceId(R.styleable.MTKTagTextView_mtk_tag_tv_corner_radius, R.dimen.corner5)), resources.displayMetrics)
            styledAttributes.recycle()
            // These are raw pixels, not dp.
            setPadding(20, 6, 20, 6)
            applyBackground(backgroundColor, cornerRadius)
        }
    }

    private fun applyBackground(color: Int?, cornerRadius: Float?) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = cornerRadius ?: 0f
        // The init block always passes non-null values, so the 0f and red fallbacks only apply to
        // other callers.
        shape.setColor(color ?: Color.RED)
        background = shape
    }
}
