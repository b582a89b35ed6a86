/*
 * Looks up one string resource in a chosen locale. It builds a separate Resources object from the
 * context's assets, the display metrics and a Configuration holding only that locale.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.Locale

object NUILocalizedString {
    fun getText(context: Context, locale: String?, resourceId: Int): String {
        // Id 0 returns an empty string before any lookup.
        if (resourceId == 0) {
            return ""
        }

        val targetLocale = if (locale.isNullOrEmpty()) {
            Locale.getDefault().toString()
        } else {
            locale
        }

        val conf = Configuration()
        // "en_US" becomes Locale("en", "US") and "ko" becomes Locale("ko"). With three parts, such
        // as "zh_CN_x", only the first two are used.
        if (targetLocale.contains("_")) {
            val localeParts =
                targetLocale.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            conf.locale = Locale(localeParts[0], localeParts[1])
        } else {
            conf.locale = Locale(targetLocale)
        }
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            ?.getMetrics(dm)

        val targetResources = Resources(context.assets, dm, conf)
        val text: String = targetResources.getString(resourceId)

        val defaultResources = Resources(context.assets, dm, context.resources.configuration)
        return text
    }
}
