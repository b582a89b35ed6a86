package com.callalin.core.util

import android.content.Context
import android.content.pm.PackageManager
import com.callalin.core_ktx.core.log.NXPLogManager

object NXPackageUtil {

    @JvmStatic
    fun getApplicationId(context: Context): String = context.packageName

    @JvmStatic
    fun getAppVersionCode(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }

    /**
     * True when the package is installed and enabled.
     */
    @JvmStatic
    fun isAppEnabled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * True when the SDK's controller app, signed with the expected key, is installed.
     */
    @JvmStatic
    fun isToyControllerAppInstalled(packageManager: PackageManager): Boolean =
        NXPLogManager.isToyControllerAppInstalled(packageManager)
}
