/*
 * Loads an image URL into an ImageView with Glide, calling onStarted before the request starts and
 * onComplete or onFailed through GlideLoadListener when it ends.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import io.lorralor.sdk.common.util.ImageLoader

class GlideImageLoader(private val context: Context) : ImageLoader {

    override fun loadWithCallbacks(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        onStarted()
        Glide.with(context)
            .load(url)
            .listener(GlideLoadListener(onComplete, onFailed))
            .into(imageView)
    }
}
