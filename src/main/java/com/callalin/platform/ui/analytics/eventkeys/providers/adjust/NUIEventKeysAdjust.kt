/*
 * Forwards analytics events to the Adjust SDK. initializeEventKeys reads the app token and
 * optional app secret from NUIEventKeysKeyLoader, starts Adjust in sandbox or production mode, and
 * then registers activity callbacks that forward resume and pause to Adjust. The event methods do
 * nothing until that initialization has succeeded. trackingEvent looks up the Adjust key for an
 * event title and routes "PURCHASE" to trackingPurchase, which attaches revenue. The user ID from
 * setUserID is sent as a "uid" callback parameter, and it is kept across activity recreation
 * through the saved-instance bundle along with the debug flag.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

/**
 * Adjust SDK 키 연동 툴
 */
internal object NUIEventKeysAdjust : NUIEventKeysProvider() {

    private const val ADJUST_UID = "uid"
    private const val ADJUST_DEBUG_MODE = "debugMode"

    /**
     * Set during initialization from the application config; it selects the sandbox or production
     * environment and verbose logging.
     */
    private var useDebugMode: Boolean = false
    /**
     * Empty means no uid callback parameter is added to events.
     */
    private var userID = ""

    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // Writing into each activity's bundle lets the values come back through
            // onActivityCreated when the activity is restored.
            outState.putString(ADJUST_UID, userID)
            outState.putBoolean(ADJUST_DEBUG_MODE, useDebugMode)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            savedInstanceState?.let {
                // A missing uid keeps the current value, but a missing debug flag resets it to
                // false.
                userID = it.getString(ADJUST_UID) ?: userID
                useDebugMode = it.getBoolean(ADJUST_DEBUG_MODE)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Resume and pause are forwarded only after Adjust.onCreate has run.
            if (isInitialized()) {
                Adjust.onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (isInitialized()) {
                Adjust.onPause()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The callbacks stay registered for the application's lifetime, since other activities
            // still need resume and pause forwarded to Adjust.
        }
    }

    override fun initializeEventKeys(applicationContext: Context) {
        // Repeated calls return early, so the SDK and the callbacks are set up only once.
        if (isInitialized()) return
        NUIEventKeysKeyLoader.adjustAppToken?.let { appToken ->
            if (appToken.isNullOrBlank()) {
                ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
                return
            }
            useDebugMode = NXPApplicationConfigManager.getInstance().nexonEventKeysDebugMode
            ToyLog.dd("[Adjust] use debug : $useDebugMode")
            // For example, debug mode true gives the sandbox environment with verbose logging, and
            // false gives production with default logging.
            val adjustConfig = AdjustConfig(applicationContext, appToken, if (useDebugMode) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION)
            if (useDebugMode) {
                adjustConfig.setLogLevel(LogLevel.VERBOSE)
            }
            // The secret is set only when all five values are positive; otherwise Adjust starts
            // without one.
            if (NUIEventKeysKeyLoader.isAppSecretAvailable) {
                adjustConfig.setAppSecret(
                        NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID),
                        NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1),
                        NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2),
                        NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3),
                        NUIEventKeysKeyLoader.getSecretInfo(NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4),
                )
            }
            Adjust.onCreate(adjustConfig)
            setInitialized(true)
            ToyLog.dd("[Adjust] initializeEventKeys success.")
            // The callbacks are registered after setInitialized so that their checks pass.
            // onResume is then called directly, because an activity that is already resumed will
            // not send onActivityResumed to the newly added callback.
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
            Adjust.onResume()
        } ?: run {
            ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
            return
        }
    }

    override fun deepLink(applicationContext: Context, intent: Intent?) {
        intent?.let {
            // Only an intent carrying a data URI reaches Adjust; a null intent or one without data
            // is ignored.
            it.data?.let { uri ->
                Adjust.appWillOpenUrl(uri, applicationContext)
            }
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored and leaves the previous ID in place.
        if (userID.isNotEmpty()) {
            this.userID = userID
        }
    }

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        if (!isInitialized()) {
            ToyLog.dd("[Adjust] trackingEvent failed : initializeEventKeys required.")
            return
        }

        // The vendor name "adjustKey" selects the Adjust field of the matching entry; a missing
        // key and a blank key both stop tracking.
        val adjustKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "adjustKey") ?: run {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
            return
        }
        if (adjustKey.isBlank()) {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
            return
        }

        // Example: the title "PURCHASE" with value and currency parameters goes to
        // trackingPurchase with the looked-up Adjust key, not the title.
        when (eventTitle) {
            "PURCHASE" -> {
                trackingPurchase(applicationContext, adjustKey, parameters)
            }
            else -> {
                val adjustEvent = AdjustEvent(adjustKey)
                if (userID.isNotEmpty()) {
                    adjustEvent.addCallbackParameter(ADJUST_UID, userID)
                }
                // Only strings, numbers and booleans become callback parameters; null values and
                // other types are dropped.
                parameters.forEach { key, value ->
                    when (value) {
                        is String, is Number, is Boolean -> adjustEvent.addCallbackParameter(key, value.toString())
                        else -> Unit
                    }
                }
                ToyLog.dd("[Adjust] tracking event - eventKey : $adjustKey, parameters :\n${parameters}")
                Adjust.trackEvent(adjustEvent)
            }
        }
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        // Without both value and currency, the purchase is not sent at all.
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            val adjustEvent = AdjustEvent(eventKey)
            if (userID.isNotEmpty()) {
                adjustEvent.addCallbackParameter(ADJUST_UID, userID)
            }
            adjustEvent.setRevenue(getDoublePurchaseValue(parameters.getValue("value")), parameters["currency"].toString())
            // Every remaining parameter is sent as a string through toString, so a null value
            // becomes the text "null".
            val adjustParameters = parameters.toMutableMap().filter { it.key != "value" && it.key != "currency" }
            adjustParameters.forEach { key, value ->
                adjustEvent.addCallbackParameter(key, value.toString())
            }
            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n${parameters}")
            Adjust.trackEvent(adjustEvent)
        }
    }

}
