/*
 * Acts as the single entry point to the lorralor SDK, and initialize must run first. It checks
 * that the SDK and ktor client classes exist, sets up the manager, and registers two session
 * observers: one that logs in and one that forwards livestream events. Later calls for logging,
 * activity results and permission results go through only while the session manager reports a
 * successful login. Otherwise they are dropped.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback

import io.lorralor.apptest.NexonGSMTKManager

object MTKSDK {
    private var sessionManager: MTKToySessionManager? = null

    /**
     * This default callback discards every message until setLogger replaces it.
     */
    private var loggerCallback: NXPMTKStringCallback = object : NXPMTKStringCallback {
        override fun op(s: String?) {
            // Do nothing
        }
    }

    internal fun handleDebugMessage(result: String?) {
        if (isLoggedIn().not())
            return
        loggerCallback.op(result)
    }

    private fun isLoggedIn(): Boolean {
        return sessionManager?.isReady() ?: false
    }

    private fun loadMTKClasses(context: Context): Boolean {
        return try {
            // Looking up the classes first means a missing library raises ClassNotFoundException,
            // which is caught below, so initialize stops on a false result.
            Class.forName("io.ktor.client.HttpClient")
            Class.forName("io.lorralor.apptest.NexonGSMTKManager")
            NexonGSMTKManager.initialize(context)
            NexonGSMTKManager.setUseRootView(NXPEngine.isEngine)
            NexonGSMTKManager.setLogger(::handleDebugMessage)
            true
        } catch (e: Exception) {
            ToyLog.d("Lorralor sdk not found :$e")
            false
        }
    }

    fun handleNXLog(message: String?) {
        if (isLoggedIn().not())
            return
        if (message.isNullOrEmpty())
            return
        NexonGSMTKManager.log(message)
    }

    fun initialize(applicationContext: Context) {
        // Without the SDK no observers are registered, so sessionManager stays null and every
        // gated call returns early.
        if (loadMTKClasses(applicationContext).not()) {
            return
        }
        sessionManager = MTKToySessionManager().also {
            NXToySessionManager.getInstance().addToySessionObserver(it)
        }
        NXToySessionManager.getInstance().addToySessionObserver(MTKLivestreamHandler(::handleNXLog))
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (isLoggedIn().not())
            return
        if (activity == null)
            return
        NexonGSMTKManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (isLoggedIn().not())
            return
        if (activity == null || grantResults == null)
            return
        // A null permissions array becomes an empty one, while a null grantResults stops the call.
        NexonGSMTKManager.onRequestPermissionsResult(activity, requestCode, permissions ?: arrayOf(), grantResults)
    }

    fun setLogger(cb: NXPMTKStringCallback) {
        loggerCallback = cb
    }
}
