package com.callalin.datasdk.util

import java.util.Locale

object NPAStringUtil {

    /**
     * Formats with the US locale so digits stay ASCII whatever the device language.
     */
    @JvmStatic
    fun formatWithUSLocale(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)
}
