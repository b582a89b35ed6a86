/*
 * Tracks a session whose id, start time and last-active time are kept in SharedPreferenceManager.
 * startSession and refreshSession start a repeating 60-second timer that pings the server with the
 * session id, but only during an app test and once the session is at least a minute old.
 * refreshSession keeps the id unless more than 600 seconds have passed since the last recorded
 * activity, and then issues a new id and start time. finishSession records the end time, stops the
 * timer and sends one last ping if it is due.
 */
package io.lorralor.android.apptest.utility

import io.lorralor.sharedmodule.manager.AppTestManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SessionManager {
    private const val PING_TIMER_TAG = "PING_TIMER"
    private const val pingIntervalMillis = 60_000L
    private const val sessionTimeoutSeconds = 600L

    /**
     * The random default is generated once, when the delegate is built, so reads return the same
     * value until an id is stored.
     */
    var sessionId: String by sharedPreference(
        "SESSION_ID",
        KmmCommonUtil.generateRandomString(12)
    )
        private set
    /**
     * The type is inferred as Long from currentTimeSeconds, so the delegate uses the Long branch.
     */
    private var sessionStartTime by sharedPreference(
        "SESSION_START_TIME",
        currentTimeSeconds()
    )
    private var sessionEndTime by sharedPreference(
        "SESSION_END_TIME",
        currentTimeSeconds()
    )

    // Property backed by SharedPreferenceManager, stored under the given key
    private inline fun <reified T> sharedPreference(key: String, defaultValue: T): ReadWriteProperty<Any, T> =
        object : ReadWriteProperty<Any, T> {
            // The reified T picks the typed accessor. Any other type reads back the default, and
            // setValue silently drops it.
            override fun getValue(thisRef: Any, property: KProperty<*>): T =
                when (T::class) {
                    String::class -> SharedPreferenceManager.getString(key, defaultValue as String) as T
                    Long::class -> SharedPreferenceManager.getLong(key, defaultValue as Long) as T
                    Boolean::class -> SharedPreferenceManager.getBoolean(key, defaultValue as Boolean) as T
                    else -> defaultValue
                }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                when (T::class) {
                    String::class -> SharedPreferenceManager.putString(key, value as String)
                    Long::class -> SharedPreferenceManager.putLong(key, value as Long)
                    Boolean::class -> SharedPreferenceManager.putBoolean(key, value as Boolean)
                }
            }
        }

    private fun currentTimeSeconds() = Date().time / 1000L

    private fun pingServerIfDue() {
        if (!AppTestManager.isInAppTest()) return

        val now = currentTimeSeconds()

        // With a start of 1000, a ping is skipped at 1059 and sent at 1060.
        if (now - sessionStartTime < 60) return   // at least 1 minute passed

        KmmRemoteAppTestNetwork.sendPing(sessionId)
    }

    private fun startSendPingTimer() {
        JobManager.startTimer(PING_TIMER_TAG, pingIntervalMillis, pingIntervalMillis) {
            pingServerIfDue()
        }
    }

    fun startSession() {
        sessionId = KmmCommonUtil.generateRandomString(12)
        sessionStartTime = currentTimeSeconds()
        sessionEndTime = currentTimeSeconds()
        startSendPingTimer()
    }

    fun isSessionExpired(): Boolean {
        // With an end time of 1000, now 1600 gives 600, which is not expired, and 1601 is expired.
        return currentTimeSeconds() - sessionEndTime > sessionTimeoutSeconds
    }

    fun finishSession() {
        sessionEndTime = currentTimeSeconds()
        JobManager.cancel(PING_TIMER_TAG)
        pingServerIfDue()
    }

    fun refreshSession() {
        startSendPingTimer()

        // The timer is already running even when this returns early.
        if (!AppTestManager.isInAppTest() && !KmmIdentityManager.isIdentified()) {
            return
        }

        val now = currentTimeSeconds()

        // This must read sessionEndTime before the assignment below overwrites it.
        if (isSessionExpired()) {
            sessionId = KmmCommonUtil.generateRandomString(12)
            sessionStartTime = now
        }

        sessionEndTime = now
    }

    fun updateLastActive() {
        sessionEndTime = currentTimeSeconds()
    }
}
