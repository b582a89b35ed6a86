/*
 * An avatar view that inflates an image, a text label and a group icon, and shows exactly one of
 * them at a time. Each public method makes its own view visible and hides the other two, so the
 * last call decides what is displayed.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import io.lorralor.sharedmodule.R

class MTKProfileImageLayout : ConstraintLayout {

    var imageView: ImageView? = null
    var textView: TextView? = null
    var groupIconView: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        inflate(context, R.layout.mtk_chat_profile_image_view, this)

        imageView = findViewById(R.id.image_view)
        textView = findViewById(R.id.text_view)
        groupIconView = findViewById(R.id.group_image_view)
    }

    fun showGroupIcon() {
        // The color filter is cleared whenever the image is shown or hidden, so a tint applied
        // earlier does not carry over.
        this.imageView?.clearColorFilter()
        this.imageView?.visibility = GONE

        this.textView?.visibility = GONE

        this.groupIconView?.visibility = VISIBLE
    }

    fun showImage() {
        this.imageView?.clearColorFilter()
        this.imageView?.visibility = VISIBLE

        this.textView?.visibility = GONE

        this.groupIconView?.visibility = GONE
    }

    /**
     * Showing text hides the image but leaves any color filter on it until showImage or
     * showGroupIcon runs.
     */
    fun setTextViewString(str: String) {
        this.textView?.visibility = VISIBLE
        this.textView?.text = str

        this.imageView?.visibility = GONE

        this.groupIconView?.visibility = GONE
    }
}
