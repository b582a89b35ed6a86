/*
 * Gates every Logcat call behind one flag that initLogcatLevel sets. Each logging method checks
 * that flag and writes under one shared tag, so nothing is printed until initLogcatLevel has found
 * the package.
 */
package com.callalin.datasdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

internal object NXDLogger {

    private val NXLOG_TAG = "[NXLog]"
    private val PACKAGE_NAME = "com.callalin.datasdk.sample"

    // Logging is enabled only when the sample app is installed on the device.
    private var DEBUG_FLAG: Boolean = false

    private fun isAppInstalled(context: Context): Boolean {
        var installed = false

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means the package was found.
            context.packageManager.getPackageInfo(PACKAGE_NAME, 0)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return installed
    }

    /**
     * This can only turn logging on. A later call made after the package is removed leaves the
     * flag true for the rest of the process.
     */
    fun initLogcatLevel(context: Context) {
        if(isAppInstalled(context)) {
            DEBUG_FLAG = true
        }
    }

    fun v(message: String) {
        if (true == DEBUG_FLAG)
            Log.v(NXLOG_TAG, message)
    }

    fun d(message: String) {
        if (true == DEBUG_FLAG)
            Log.d(NXLOG_TAG, message)
    }

    fun i(message: String) {
        if (true == DEBUG_FLAG)
            Log.i(NXLOG_TAG, message)
    }

    fun w(message: String) {
        if (true == DEBUG_FLAG)
            Log.w(NXLOG_TAG, message)
    }

    fun e(message: String) {
        if (true == DEBUG_FLAG)
            Log.e(NXLOG_TAG, message)
    }

}
