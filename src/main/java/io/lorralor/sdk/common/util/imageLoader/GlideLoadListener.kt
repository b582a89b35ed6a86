/*
 * Turns the outcome of a Glide request into plain success and failure callbacks.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class GlideLoadListener(private val onComplete: () -> Unit, private val onFailed: () -> Unit) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onComplete()
        // Returning false lets Glide still set the resource on the target itself.
        return false
    }
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        onFailed()
        // Returning false lets Glide still apply its usual error handling to the target.
        return false
    }
}
