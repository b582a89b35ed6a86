package com.callalin.datasdk.feature.systemsnapshot

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

/**
 * System snapshot switch, app locale, player type and network state.
 */
object NPASystemInfo {

    private var context: Context? = null

    @Volatile
    private var systemSnapshotOn: Boolean = true

    @Volatile
    private var appLocale: String? = null

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun setAppLocale(appLocale: String?) {
        this.appLocale = appLocale
    }

    fun getAppLocale(): String? = appLocale

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun isSystemSnapshotOn(): Boolean = systemSnapshotOn

    fun setSystemSnapshotOn(on: Boolean) {
        systemSnapshotOn = on
    }

    /**
     * "emulator" on emulator builds, "device" otherwise.
     */
    fun getEmulatorType(): String {
        val emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk")
        return if (emulator) "emulator" else "device"
    }

    /**
     * True only when the connectivity service reports no connected network; without a
     * context the network counts as available.
     */
    fun isCurrentNetworkUnavailable(): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        val networkInfo = manager.activeNetworkInfo ?: return true
        @Suppress("DEPRECATION")
        return !networkInfo.isConnected
    }
}
