/*
 * Logs the user into the lorralor SDK on each session change or update and records whether it
 * worked. Each attempt reads the service id, server URL and environment fresh from the application
 * config. It pairs them with the session's user id and token and the MTKUsage flags, then calls
 * NexonGSMTKManager.login. MTKSDK reads isReady before it forwards any call.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.toylog.ToyLog

import io.lorralor.apptest.NexonGSMTKManager

class MTKToySessionManager : NXPToySessionObserver {
    private var isReady = false

    /**
     * Only the Live server environment maps to prod, and every other environment is sent as debug.
     */
    private val env: String
        get() = if (NXPApplicationConfigManager.getInstance().serverEnvironment == NXPApplicationConfigInterface.ServerEnvironment.Live) "prod" else "debug"

    private val serverURL: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Lorralor)

    private val serviceId: String
        get() = NXPApplicationConfigManager.getInstance().serviceId

    fun isReady(): Boolean {
        return isReady
    }

    private fun login(session: NXToySession?) {
        val lorralorUsage = MTKUsage()
        val serviceId = serviceId
        val guid = session?.userId
        val npToken = session?.nptoken

        val serverURL = serverURL
        val environment = env

        // The token itself is not written to the log
        val loggedToken = if (npToken.isNullOrEmpty()) npToken else "***"
        ToyLog.dd("MTKSDK - toyInitialize (serviceId : $serviceId, guid : $guid, npToken : $loggedToken, serverURL : $serverURL, lorralorUsage : $lorralorUsage, environment : $environment)")
        // Any missing credential or unavailable service clears isReady, so a later session without
        // a token also stops MTKSDK from forwarding calls.
        if (guid.isNullOrEmpty() || npToken.isNullOrEmpty() || serviceId.isEmpty() || lorralorUsage.serviceAvailable().not()) {
            isReady = false
            return
        }
        NexonGSMTKManager.login(
            serviceId,
            guid,
            npToken,
            serverURL,
            lorralorUsage.useStreaming,
            lorralorUsage.useSurvey,
            lorralorUsage.useScreenshot,
            environment
        )
        // Readiness is set only after login returns normally.
        isReady = true
    }

    override fun onChange(oldValue: NXToySession?) {
        login(oldValue)
    }

    override fun onUpdate(value: NXToySession) {
        login(value)
    }
}
