/*
 * Shows a button and a progress spinner as one view, where the loading state swaps the button's
 * text for the spinner and back. showLoading saves the current text in buttonText, then blanks and
 * disables the button; hideLoading restores the text and re-enables it. The loading and enabled
 * changes are posted to the main looper, so they run later and may be requested from any thread.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sharedmodule.R

class MTKConfirmButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var button: Button? = null
    private var loadingSpinner: ProgressBar? = null
    private var buttonText: CharSequence? = ""
    init {
        inflate(context, R.layout.mtk_bottom_confirm_botton_layout, this)
        button = findViewById(R.id.confirm_button_internal)
        loadingSpinner = findViewById(R.id.loading_spinner)
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MTKConfirmButton, 0, 0)
            // Read only when attrs is given; a missing mtk_button_title falls back to the common
            // confirm string.
            buttonText = resources.getText(ta.getResourceId(R.styleable.MTKConfirmButton_mtk_button_title, R.string.common_text_confirm))
            button?.text = buttonText
            ta.recycle()
        }
    }

    fun hideLoading() {
        // Skipped entirely while this view is GONE, so no state changes then.
        if(visibility == View.GONE) return
        Handler(Looper.getMainLooper()).post {
            if(loadingSpinner?.visibility != View.GONE) {
                loadingSpinner?.visibility = View.GONE
                button?.text = buttonText
                if(button?.isEnabled == false) {
                    button?.isEnabled = true
                }
            }
        }
    }

    fun showLoading() {
        if(visibility == View.GONE) return
        Handler(Looper.getMainLooper()).post {
            // The spinner check makes a repeat call do nothing, so a second showLoading cannot
            // save the blank text over the real title.
            if(loadingSpinner?.visibility != View.VISIBLE) {
                loadingSpinner?.visibility = View.VISIBLE
                buttonText = button?.text
                button?.text = ""
                if(button?.isEnabled == true) {
                    button?.isEnabled = false
                }
            }
        }
    }

    /**
     * The posted update also recolours the text; because it runs later, isEnabled read right after
     * this call can still show the old state.
     */
    override fun setEnabled(enabled: Boolean) {
        Handler(Looper.getMainLooper()).post {
            super.setEnabled(enabled)
            button?.isEnabled = enabled
            button?.setTextColor(context.getColor(if (enabled) R.color.mtk_common_lightTextColor else R.color.mtk_common_base2TextColor))
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The inner button handles its own touches, so the listener is also set on it to fire on
        // taps over the button.
        button?.setOnClickListener(l)
    }

    fun setText(str: String) {
        buttonText = str
        button?.text = str
    }

    fun setTextColor(color: Int) { button?.setTextColor(color) }
}
