package io.lorralor.sdk.forum.util

import android.content.Context
import io.lorralor.sharedmodule.datetime.Instant
import java.text.DateFormat
import java.util.Date

/**
 * Drawables looked up by name, such as the forum emoji names of R.array.forum_emoji_image_name.
 */
object ResourceUtil {
    /** 0 when the app has no drawable of that name. */
    fun getDrawableId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    /** The drawable of a forum profile's emoji name; the first emoji when none is set. */
    fun getProfileImageRes(context: Context, emoji: String?): Int =
        (emoji ?: context.resources.getStringArray(io.lorralor.sharedmodule.R.array.forum_emoji_image_name).first())
            .let { getDrawableId(context, it) }

    /** A post's or comment's ISO creation time, in the device's date and time format. */
    fun formatTime(createdAt: String?): String =
        createdAt?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(Instant.parse(it).epochMillis)) }.orEmpty()
}
