/*
 * Keeps a session id and start and end times, in epoch seconds, persisted through
 * SharedPreferenceManager by a property delegate. Foregrounding starts a repeating ping timer. It
 * also rolls over to a new id and start time when more than 600 seconds have passed since the
 * stored end time, but only if remote test data or a valid token exists. Backgrounding records the
 * end time, cancels the timer and attempts one last ping. A ping goes out only when remote data
 * exists and the session is at least 60 seconds old.
 */
package io.lorralor.apptest.utility

import io.lorralor.android.apptest.utility.JobManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SessionManager {
    private const val PING_TIMER_TAG = "PING_TIMER"
    private const val PING_INTERVAL_MS = 60_000L
    private const val SESSION_TIMEOUT_SECONDS = 600L

    /**
     * Defaults are computed once when the object initialises, so a missing key yields an id and
     * times taken at that moment.
     */
    var sessionId: String by preference("SESSION_ID", KmmCommonUtil.generateRandomString(12))
        private set
    private var sessionStartTime: Long by preference("SESSION_START_TIME", nowSeconds())
    private var sessionEndTime: Long by preference("SESSION_END_TIME", nowSeconds())

    // Property stored in SharedPreferenceManager under the given key, read and written by its value type.
    private inline fun <reified T> preference(key: String, default: T): ReadWriteProperty<Any, T> =
        object : ReadWriteProperty<Any, T> {
            override fun getValue(thisRef: Any, property: KProperty<*>): T {
                // Only String, Long and Boolean are read. Any other type returns the default, and
                // setValue stores nothing for it.
                return when (T::class) {
                    String::class -> SharedPreferenceManager.getString(key, default as String) as T
                    Long::class -> SharedPreferenceManager.getLong(key, default as Long) as T
                    Boolean::class -> SharedPreferenceManager.getBoolean(key, default as Boolean) as T
                    else -> default
                }
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                when (T::class) {
                    String::class -> SharedPreferenceManager.putString(key, value as String)
                    Long::class -> SharedPreferenceManager.putLong(key, value as Long)
                    Boolean::class -> SharedPreferenceManager.putBoolean(key, value as Boolean)
                }
            }
        }

    private fun nowSeconds(): Long = Date().time / 1000

    private fun sendPingIfDue() {
        if (!KmmRemoteAppTestDataManager.hasData()) {
            return
        }
        val currentTime = nowSeconds()
        // With a start of 1000, no ping is sent at 1059, and one is sent at 1060.
        if (currentTime - sessionStartTime >= 60) {
            KmmRemoteAppTestNetwork.callPing(sessionId)
        }
    }

    private fun startPingTimer() {
        // The same tag is cancelled in onAppBackground. Both timing arguments are the 60-second
        // interval.
        JobManager.runTimer(
            PING_TIMER_TAG,
            PING_INTERVAL_MS,
            PING_INTERVAL_MS,
            { sendPingIfDue() }
        )
    }

    fun startSession() {
        // Start and end are reset together, so isSessionExpired measures from this moment.
        sessionId = KmmCommonUtil.generateRandomString(12)
        sessionStartTime = nowSeconds()
        sessionEndTime = nowSeconds()
        startPingTimer()
    }

    fun isSessionExpired(): Boolean {
        val currentTime = nowSeconds()
        // The comparison is strict. With an end time of 1000, the session is not expired at 1600
        // but is expired at 1601.
        return (currentTime - sessionEndTime) > SESSION_TIMEOUT_SECONDS
    }

    fun onAppBackground() {
        sessionEndTime = nowSeconds()
        // The timer is cancelled before the final ping, so no further pings fire while the app is
        // in the background.
        JobManager.cancel(PING_TIMER_TAG)
        sendPingIfDue()
    }

    fun onAppForeground() {
        startPingTimer()

        // When neither condition holds, the stored session is left untouched, yet the timer still
        // runs.
        if (KmmRemoteAppTestDataManager.hasData() || KmmIdentityManager.hasValidNpToken) {
            val currentTime = nowSeconds()
            if (isSessionExpired()) {
                sessionId = KmmCommonUtil.generateRandomString(12)
                sessionStartTime = currentTime
            }
            sessionEndTime = currentTime
        }
    }

    fun refreshSessionEndTime() {
        sessionEndTime = nowSeconds()
    }
}
