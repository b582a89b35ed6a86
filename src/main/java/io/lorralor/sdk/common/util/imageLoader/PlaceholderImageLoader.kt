/*
 * Loads nothing: each call reports start and then failure at once, leaving the ImageView
 * untouched.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView
import io.lorralor.sdk.common.util.ImageLoader

class PlaceholderImageLoader(private val context: Context) : ImageLoader {

    override fun loadWithCallbacks(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        onStarted()
        onFailed()
    }
}
