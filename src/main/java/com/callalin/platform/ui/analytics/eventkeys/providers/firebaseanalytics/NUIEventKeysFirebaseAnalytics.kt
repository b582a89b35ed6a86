/*
 * Sends analytics events to Firebase Analytics. trackingEvent looks up the Firebase event key for
 * a title through NUIEventKeysKeyLoader and sends the "PURCHASE" title to trackingPurchase. Any
 * other title has its parameter map converted into a Bundle before it is logged. trackingPurchase
 * logs only when both "value" and "currency" are present. The object holds no state, and each call
 * fetches the FirebaseAnalytics instance for the given context.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysFirebaseAnalytics : NUIEventKeysProvider() {

    override fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any?>
    ) {
        // Looks up the key stored under "fAKey" for this title. A null or blank result means
        // nothing is sent to Firebase, and only a debug line is written.
        val googleEventKey = NUIEventKeysKeyLoader.getEventKey(
            eventTitle,
            "fAKey"
        )
        googleEventKey?.takeIf { it.isNotBlank() }?.let { eventKey ->
            if (eventTitle == "PURCHASE") {
                // Only the exact title "PURCHASE" takes this path, and there the event is dropped
                // if value or currency is missing.
                trackingPurchase(applicationContext, eventKey, parameters)
            } else {
                // The Bundle stays null for an empty map, so logEvent is called with no
                // parameters.
                var bundle: Bundle? = null
                if (parameters.isNotEmpty()) {
                    bundle = Bundle().apply {
                        for ((key, value) in parameters) {
                            // Values of any other type, including null, are skipped without error.
                            // Float is widened to Double, so a Float parameter arrives in Firebase
                            // as a double.
                            when (value) {
                                is String -> {
                                    putString(key, value)
                                }
                                is Int -> {
                                    putInt(key, value)
                                }
                                is Double, is Float -> {
                                    putDouble(key, (value as Number).toDouble())
                                }
                                is Long -> {
                                    putLong(key, value)
                                }
                                is Boolean -> {
                                    putBoolean(key, value)
                                }
                            }
                        }
                    }
                }

                ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $eventKey, parameters :\n$parameters")
                FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
            }
        } ?: ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is not passed to Firebase at all.
        if (userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID)
        }
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any?>
    ) {
        // If either key is missing, nothing is logged, not even a debug line.
        if (parameters.containsKey("value") &&
            parameters.containsKey("currency")
        ) {
            val bundle = Bundle().apply {
                for ((key, value) in parameters) {
                    if (key == "value") {
                        // The "value" entry always goes through getDoublePurchaseValue, whatever
                        // its type, so it is stored as a double. Every other entry follows the
                        // same type rules as trackingEvent.
                        putDouble(key, getDoublePurchaseValue(value))
                    } else {
                        when (value) {
                            is String -> {
                                putString(key, value)
                            }
                            is Int -> {
                                putInt(key, value)
                            }
                            is Double, is Float -> {
                                putDouble(key, (value as Number).toDouble())
                            }
                            is Long -> {
                                putLong(key, value)
                            }
                            is Boolean -> {
                                putBoolean(key, value)
                            }
                        }
                    }
                }
            }

            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n$parameters")
            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
        }
    }
}
