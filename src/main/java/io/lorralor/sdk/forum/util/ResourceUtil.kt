package io.lorralor.sdk.forum.util

import android.content.Context

/**
 * Drawables looked up by name, such as the forum emoji names of R.array.forum_emoji_image_name.
 */
object ResourceUtil {
    /** 0 when the app has no drawable of that name. */
    fun getDrawableId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }
}
