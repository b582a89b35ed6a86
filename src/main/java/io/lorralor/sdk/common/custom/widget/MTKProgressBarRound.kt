/*
 * A ProgressBar whose indeterminate drawable is picked from two XML attributes, size and video
 * purpose, and from the global Util.storedText value. The init block reads the attributes, calls
 * setUpProgressBar and then recycles the typed array in finally, even if loading a drawable
 * throws. A later change to size or videoPurpose has no effect until setUpProgressBar is called
 * again.
 */
package io.lorralor.sdk.common.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

class MTKProgressBarRound(context: Context, attrs: AttributeSet): ProgressBar(context, attrs) {

    var size: Int? = null
    private var videoPurpose = false

    companion object {
        const val SIZE_SMALL = 0
        const val SIZE_LARGE = 1
    }

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MTKProgressBarRound, 0, 0
        )
        try {
            // Defaults to 0, which is SIZE_SMALL.
            size = typedArray.getInteger(R.styleable.MTKProgressBarRound_mtk_progress_bar_size, 0)
            videoPurpose = typedArray.getBoolean(R.styleable.MTKProgressBarRound_mtk_progress_bar_purpose, false)
            setUpProgressBar()
        } finally {
            typedArray.recycle()
        }
    }

    fun isVideoPurpose(): Boolean {
        return videoPurpose
    }

    /**
     * This only stores the flag; the drawable keeps its current look until setUpProgressBar runs.
     */
    fun setVideoPurpose(videoPurpose: Boolean) {
        this.videoPurpose = videoPurpose
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setUpProgressBar() {
        val drawable: Drawable?
        if (Util.storedText == "nexon") {
            // The nf_ drawables are used when Util.storedText equals the fixed string, and the
            // mtk_ drawables otherwise. Both branches map sizes the same way: SIZE_SMALL, null or
            // an unknown value such as 5 gives small, and SIZE_LARGE gives large, or large video
            // when videoPurpose is true. For example, size 1 with videoPurpose true in the second
            // branch gives mtk_loading_large_video.
            drawable = when(size) {
                SIZE_SMALL -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
                SIZE_LARGE -> {
                    if (videoPurpose) resources.getDrawable(R.drawable.nf_loading_large_video, context.theme)
                    else resources.getDrawable(R.drawable.nf_loading_large, context.theme)
                }
                else -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
            }
        } else {
            drawable = when(size) {
                SIZE_SMALL -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
                SIZE_LARGE -> {
                    if (videoPurpose) resources.getDrawable(R.drawable.mtk_loading_large_video, context.theme)
                    else resources.getDrawable(R.drawable.mtk_loading_large, context.theme)
                }
                else -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
            }
        }


        indeterminateDrawable = drawable
    }
}
