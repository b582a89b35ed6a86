/*
 * Wraps the lorralor SDK's manager behind two flags: initialize loads the SDK and sets isLoaded,
 * then initMTKToySDK logs in with session and config values and sets isActivated. Log forwarding
 * and activity and permission result forwarding do nothing until activation. So initialize must
 * run before initMTKToySDK, or nothing reaches the SDK.
 */
package kr.co.callalin.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback

import io.lorralor.apptest.NexonGSMTKManager

object MTKManager {
    private var isActivated = false
    private var isLoaded = false

    private fun getEnv(): String {
        val serverEnvironment = NXPApplicationConfigManager.getInstance().serverEnvironment
        // Only the Live environment maps to "prod"; every other environment is reported as
        // "debug".
        return if (serverEnvironment == NXPApplicationConfigInterface.ServerEnvironment.Live) "prod" else "debug"
    }

    fun handleNXLog(nxLogString: String) {
        if (!isActivated) return
        NexonGSMTKManager.log(nxLogString)
    }

    fun initMTKToySDK(
        session: NXToySession?,
        lorralorUsage: LorralorUsage,
    ) {
        // With no loaded SDK or no session, activation is cleared, so later forwarding calls
        // return early.
        if (isLoaded && session != null) {
            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val guid = session.userId
            val npToken = session.nptoken
            val serverURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)
            val env = getEnv()
            // The token itself is never written to the log
            val maskedNpToken = if (npToken.isNullOrEmpty()) npToken else "****"
            ToyLog.dd("MTKSDK - toyInitialize (serviceId : $serviceId, guid : $guid, npToken : $maskedNpToken, serverURL : $serverURL, lorralorUsage : $lorralorUsage, environment : $env)")

            // Login needs a guid, a token, a non-empty serviceId and at least one enabled service;
            // if any is missing, isActivated keeps its earlier value instead of being reset.
            if (guid != null && npToken != null && serviceId != "" && lorralorUsage.serviceAvailable()) {
                NexonGSMTKManager.login(serviceId, guid, npToken, serverURL, lorralorUsage.useStreaming, lorralorUsage.useSurvey, lorralorUsage.useScreenshot, env)
                isActivated = true
            }
        } else {
            isActivated = false
        }
    }

    @Throws(ClassNotFoundException::class)
    fun initialize(context: Context, resultCallback: NXPMTKStringCallback?, isEngine: Boolean) {
        // Fails early when the lorralor SDK is not bundled
        Class.forName("io.lorralor.apptest.NexonGSMTKManager")

        NexonGSMTKManager.initialize(context)
        NexonGSMTKManager.setUseRootView(isEngine)
        setupDebugMessageBlock(resultCallback)
        // isLoaded is set only after every setup call above returns, so a throw leaves
        // initMTKToySDK treating the SDK as absent.
        isLoaded = true
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isActivated) return
        // Once activated, the activity must be non-null because it is asserted before forwarding.
        NexonGSMTKManager.onActivityResult(activity!!, requestCode, resultCode, data)
    }

    fun onRequestPermissionResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray?) {
        if (!isActivated) return
        NexonGSMTKManager.onRequestPermissionsResult(activity!!, requestCode, permissions, grantResults!!)
    }

    fun setupDebugMessageBlock(callback: NXPMTKStringCallback?) {
        if (callback == null) return
        // Each SDK log message goes to the callback's op; a null callback leaves any earlier
        // logger in place.
        NexonGSMTKManager.setLogger { callback.op(it) }
    }
}
