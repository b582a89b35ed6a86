/*
 * Resolves drawables, colors and color state lists from resource IDs against the given context's
 * theme.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

object NXPResourcesUtil {
    @JvmStatic
    fun getDrawableByResId(context: Context, @DrawableRes resId: Int): Drawable? {
        // ResourcesCompat applies the theme on older API levels as well, and its result is
        // nullable.
        return ResourcesCompat.getDrawable(context.resources, resId, context.theme)
    }

    @Deprecated(
        "Use getColor instead", ReplaceWith(
            "context.resources.getColor(resId, context.theme)",
        ),
    )
    fun getColorByResId(context: Context, @ColorRes resId: Int): Int {
        // Resources.getColor with a Theme argument requires API level 23 or higher. An unknown ID
        // throws Resources.NotFoundException.
        return context.resources.getColor(resId, context.theme)
    }

    @Deprecated(
        "Use getColorStateList instead", ReplaceWith(
            "context.resources.getColorStateList(resId, context.theme)",
        ),
    )
    fun getColorStateListByResId(context: Context, @ColorRes resId: Int): ColorStateList {
        return context.resources.getColorStateList(resId, context.theme)
    }
}
