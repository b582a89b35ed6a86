/*
 * Loads an image from a URI into a rounded image view and shows a circular progress indicator
 * while it loads. The loader's start, success and failure callbacks update the indicator, and view
 * changes inside them go through Util.runOnMainThread. After either success or failure, tapping
 * the image opens the URI through Util.openImage, with haptic feedback.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MtkAttachedImageViewBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util

open class MTKAttachedImageView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding = MtkAttachedImageViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val imageLoader: ImageLoader = ImageLoader.create(context)

    private val imageView: RoundedImageView
        get() = binding.imageView

    private val progressCircular: CircularProgressIndicator
        get() = binding.progressCircular

    /**
     * A null URI leaves any click listener already on the image in place.
     */
    private fun setOpenOnClick(uri: String?) {
        if (uri == null) return
        imageView.setOnClickListener {
            Util.performHaptic(it)
            Util.openImage(context, uri)
        }
    }

    /**
     * With showAsAspectRatio, height 0 plus a "width:height" ratio from the drawable's intrinsic
     * size lets ConstraintLayout derive the height from the width, e.g. 1600x900 gives "1600:900".
     * Without a drawable the layout stays as it is.
     */
    private fun setupLoadedImage(showAsAspectRatio: Boolean, uri: String?) {
        Util.runOnMainThread {
            progressCircular.hide()
            if (!showAsAspectRatio) return@runOnMainThread
            imageView.drawable?.run {
                val dimRatio = "$intrinsicWidth:$intrinsicHeight"
                val imgParams = imageView.layoutParams as LayoutParams
                imgParams.height = 0
                imgParams.dimensionRatio = dimRatio
                imageView.layoutParams = imgParams
            }
        }
        setOpenOnClick(uri)
    }

    private fun setupLoadFailed(uri: String?) {
        Util.runOnMainThread {
            progressCircular.hide()
        }
        setOpenOnClick(uri)
    }

    private fun setupLoadStarted() {
        Util.runOnMainThread {
            progressCircular.visibility = View.VISIBLE
            progressCircular.show()
        }
    }

    /**
     * A null or blank URI returns early, leaving visibility and the current image unchanged.
     */
    fun loadImageFrom(uri: String?, showAsAspectRatio: Boolean) {
        if (uri.isNullOrBlank()) return
        visibility = View.VISIBLE
        imageLoader.loadWithCallbacks(
            uri, imageView,
            onStart = { setupLoadStarted() },
            onSuccess = { setupLoadedImage(showAsAspectRatio, uri) },
            onFailure = { setupLoadFailed(uri) }
        )
    }
}
