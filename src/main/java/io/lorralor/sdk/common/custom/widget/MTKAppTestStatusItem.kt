/*
 * A labeled status row whose title, detail text and detail color are read from and written to the
 * inflated text views directly, so a read returns what is currently shown. Starting values come
 * from XML attributes, with built-in fallbacks.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.binding.MtkAppTestStatusItemBinding
import io.lorralor.sharedmodule.R

class MTKAppTestStatusItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = MtkAppTestStatusItemBinding.inflate(LayoutInflater.from(context), this, true)

    var title: String
        get() = binding.titleText.text.toString()
        set(value) { binding.titleText.text = value }

    var detail: String
        get() = binding.detailText.text.toString()
        set(value) { binding.detailText.text = value }

    /**
     * Reads back the detail view's current text color, so it reflects the last set call or the XML
     * value.
     */
    var detailColor: Int
        get() = binding.detailText.currentTextColor
        set(value) { binding.detailText.setTextColor(value) }

    init {
        // Attributes missing from XML fall back to "Completed", "10 minutes" and the primary
        // color; recycle in finally releases the typed array even if a read throws.
        context.obtainStyledAttributes(attrs, R.styleable.MTKAppTestStatusItem).apply {
            try {
                title = getString(R.styleable.MTKAppTestStatusItem_mtk_status_title) ?: "Completed"
                detail = getString(R.styleable.MTKAppTestStatusItem_mtk_status_detail) ?: "10 minutes"
                detailColor = getColor(R.styleable.MTKAppTestStatusItem_mtk_status_color,
                    ContextCompat.getColor(context, R.color.mtk_common_primaryColor))
            } finally {
                recycle()
            }
        }
    }
}
