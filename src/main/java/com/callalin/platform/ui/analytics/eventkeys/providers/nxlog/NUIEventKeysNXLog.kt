/*
 * Sends analytics events to NXLog as JSON strings. trackingEvent looks up the key stored under
 * "nxLogKey" for the title, routes "PURCHASE" and "1stPurchase" to trackingPurchase, and
 * serializes any other parameter map with NXPJsonUtil. An event whose key is null or blank is
 * dropped without a log line.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.nxlog

import android.content.Context

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysNXLog : NUIEventKeysProvider() {

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        val key = NUIEventKeysKeyLoader.getEventKey(eventTitle, "nxLogKey")
        key?.takeIf { it.isNotBlank() }?.let { eventKey ->
            if (eventTitle == "PURCHASE" || eventTitle == "1stPurchase") {
                trackingPurchase(applicationContext, eventKey, parameters)
            } else {
                // An empty map is sent as a null payload instead of an empty JSON object.
                val parameterJson = if (parameters.isNotEmpty()) {
                    NXPJsonUtil.toJsonString(parameters)
                } else {
                    null
                }

                ToyLog.dd("[NXLog] tracking event - eventKey : $eventKey, parameters :\n$parameters")
                NXPNXLog.sendNXLog(eventKey, parameterJson)
            }
        }
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            // Copies the map and renames the purchase fields. For example, {value=4.99,
            // currency=USD, item=x} becomes {item=x, itemunitprice="4.99", currencycode=USD}. The
            // puts run before the removes, so an existing itemunitprice or currencycode entry is
            // overwritten.
            val parameterMap: MutableMap<String, Any?> = parameters.toMutableMap().apply {
                // toString turns a null value into the string "null".
                put("itemunitprice", parameters["value"].toString())
                // A currency key mapped to null throws NullPointerException here.
                put("currencycode", parameters["currency"]!!)
                remove("value")
                remove("currency")
            }

            ToyLog.dd("[NXLog] tracking purchase - eventKey : $eventKey, parameters :\n$parameterMap")
            NXPNXLog.sendNXLog(eventKey, NXPJsonUtil.toJsonString(parameterMap))
        }
    }
}
