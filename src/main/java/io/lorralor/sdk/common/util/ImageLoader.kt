/*
 * Chooses an image loading implementation by checking, through reflection, whether the Glide class
 * can be loaded. create hands out a GlideImageLoader when it can and a PlaceholderImageLoader
 * otherwise. load forwards to loadWithCallbacks with no-op callbacks.
 */
package io.lorralor.sdk.common.util

import android.content.Context
import android.widget.ImageView
import io.lorralor.sdk.common.util.imageLoader.GlideImageLoader
import io.lorralor.sdk.common.util.imageLoader.PlaceholderImageLoader

interface ImageLoader {
    fun load(url: String?, target: ImageView) {
        loadWithCallbacks(url, target, {}, {}, {})
    }

    fun loadWithCallbacks(url: String?, target: ImageView, onStart: () -> Unit = {}, onSuccess: () -> Unit = {}, onFailure: () -> Unit = {})

    private enum class LoaderType {
        GLIDE,
        NONE
    }

    companion object Factory {
        /**
         * Evaluated once, when the companion is initialised, so every create call in the process
         * returns the same kind of loader.
         */
        private val loaderType: LoaderType = when {
            isClassAvailable("com.bumptech.glide.Glide") -> LoaderType.GLIDE
            else -> LoaderType.NONE
        }

        /**
         * Catching Throwable treats a missing class and any error while loading or initialising it
         * alike, as unavailable.
         */
        private fun isClassAvailable(className: String): Boolean {
            return try {
                Class.forName(className)
                true
            } catch (e: Throwable) {
                false
            }
        }

        fun create(context: Context): ImageLoader {
            return when (loaderType) {
                LoaderType.GLIDE -> GlideImageLoader(context)
                LoaderType.NONE -> PlaceholderImageLoader(context)
            }
        }
    }
}
