package com.callalin.core_ktx.core.utils

import android.content.Context

/**
 * Google Play Games on PC. Only what the push settings dialog uses so far.
 */
object NXPGooglePlayGamesUtil {
    /** True when the app runs on Google Play Games for PC (HPE), which announces itself by a system feature. */
    fun isHpePlatform(context: Context): Boolean =
        context.packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")
}
