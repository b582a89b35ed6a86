/*
 * Prepares shared SDK state for the running app by registering a callback with the application
 * lifecycle manager when this object is first loaded. When that callback gets the Application,
 * initialize caches the advertising ID, builds and stores a user-agent string in the common
 * preferences, initializes the in-app account and requests the app set ID. The app set ID result
 * is only logged.
 */
package com.callalin.platform.ui

import android.app.Application
import android.content.Context
import android.os.Build
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPDeviceListener
import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXPDeviceUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import kr.co.callalin.mdev.android.util.NXAdsUtil

object GameScaleSDKInitializer {
    private fun Context.initApplicationUserAgent() {
        val dm = this.resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        val density = dm.density

        val packageManager = this.packageManager
        // getPackageInfo may return a null versionName, so "Unknown" is stored in its place.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
        // A model name that fails the ASCII check shows up as "Unknown device" rather than being
        // dropped from the string.
        val deviceModel = if (NXPStringUtil.isValidASCIIText(Build.MODEL)) Build.MODEL else null
        val conditionalText = deviceModel ?: "Unknown device"
        // Gives, for example, "com.app/1.2 (Pixel 7; Android 14; Density/2.75; 1080x2400)". The
        // whole string is checked again, so a non-ASCII package or version name makes the fixed
        // error text the stored user agent.
        val userAgent = ("$packageName/$versionName (" +
                "$conditionalText; Android ${Build.VERSION.RELEASE}; Density/$density; ${width}x$height)")
                .let {
                    if (NXPStringUtil.isValidASCIIText(it)) {
                        it
                    } else {
                        null
                    }
                }
            ?: "Unexpected Character inputted on userAgent!!"
        NXToyCommonPreferenceController.getInstance().setUserAgent(userAgent)
    }

    private fun initialize(application: Application) {
        NXAdsUtil.getAdvertisingIdAfterCaching(
            application.applicationContext, null
        )
        application.applicationContext.initApplicationUserAgent()
        NXPInAppAccount.initialize(application.applicationContext)
        // Neither the success nor the failure callback stores anything or retries.
        NXPDeviceUtil.processGetAppSetId(
            application.applicationContext,
            object : NXPDeviceListener {
                override fun onFailureGetAppSetId(
                    errcd: Int,
                    errorMessage: String
                ) {
                    ToyLog.e("onFailureGetAppSetId() : code[$errcd], message[$errorMessage]")
                }

                override fun onSuccessGetAppSetId(
                    appSetIdScope: Int,
                    idValue: String
                ) {
                    ToyLog.dd(
                        "onSuccessGetAppSetId() Scope[$appSetIdScope], " +
                                "ID[$idValue]"
                    )
                }
            }
        )
    }

    init {
        // Kotlin runs this block on the object's first access, so it registers one callback, and
        // the calls above happen only when the manager invokes it.
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks { application ->
                initialize(application)
            }
    }
}
