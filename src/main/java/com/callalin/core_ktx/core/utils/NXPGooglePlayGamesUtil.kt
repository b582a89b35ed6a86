package com.callalin.core_ktx.core.utils

import android.content.Context

/**
 * Google Play Games on PC runs Android apps on Windows; such a device declares the HPE feature.
 */
object NXPGooglePlayGamesUtil {
    private const val FEATURE_HPE_EXPERIENCE = "com.google.android.play.feature.HPE_EXPERIENCE"

    @JvmStatic
    fun isHpePlatform(context: Context): Boolean =
        context.packageManager.hasSystemFeature(FEATURE_HPE_EXPERIENCE)
}
