/*
 * Wraps an inflated ImageButton and spinner so the button can switch between its image and a
 * loading state. applyLoading clears the image, shows the spinner and disables the button, and
 * restoreImage undoes those three steps using the stored src. The public calls post to the main
 * looper, so their effects appear only after the current message finishes. Click listeners are
 * passed on to the inner button.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.lorralor.sharedmodule.R

class MTKRoundImageButton(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {
    var button: ImageButton? = null
    var progressBar: ProgressBar? = null
    var src: Drawable? = null

    init {
        inflate(context, R.layout.mtk_image_button_layout, this)
        button = findViewById(R.id.image_button)
        progressBar = findViewById(R.id.loading_spinner)
        if(attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MTKRoundImageButton, 0, 0)
            // If the attribute is missing, a bundled comment icon is used instead; src stays null
            // without attrs, so showImage would then clear the image.
            src = styledAttributes.getDrawable(R.styleable.MTKRoundImageButton_mtk_src) ?: ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_add_comment_24)
            button?.setImageDrawable(src)
            styledAttributes.recycle()
        }
    }

    private fun restoreImage(imageButton: MTKRoundImageButton) {
        imageButton.button?.setImageDrawable(imageButton.src)
        imageButton.progressBar?.visibility = View.GONE
        imageButton.button?.isEnabled = true
    }

    private fun applyEnabled(imageButton: MTKRoundImageButton, isEnabled: Boolean) {
        imageButton.button?.isEnabled = isEnabled
    }

    private fun applyLoading(imageButton: MTKRoundImageButton) {
        imageButton.button?.setImageDrawable(null)
        imageButton.progressBar?.visibility = View.VISIBLE
        imageButton.button?.isEnabled = false
    }

    fun showImage() {
        Handler(Looper.getMainLooper()).post {
            restoreImage(this)
        }
    }

    /**
     * The container is enabled at once, but the inner button only changes later, in the posted
     * message.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        Handler(Looper.getMainLooper()).post {
            applyEnabled(this, enabled)
        }
    }

    fun showLoading() {
        Handler(Looper.getMainLooper()).post {
            applyLoading(this)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The inner button takes its own touches, so without this line clicks on the image would
        // never reach the listener.
        button?.setOnClickListener(l)
    }
}
