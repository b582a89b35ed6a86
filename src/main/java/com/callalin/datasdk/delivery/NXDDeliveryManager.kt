/*
 * Serializes an NXPLog to a string and pushes it to the single registered Observer, after adding
 * time-sync, country and creation-date fields to a copy of the log's map.
 */
package com.callalin.datasdk.delivery

import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.util.NPAConvertUtil
import com.callalin.datasdk.util.NXDLogger

object NXDDeliveryManager {

    var observer: Observer? = null

    fun interface Observer {

        fun onDeliver(value: String?)
    }

    fun deliveryNXLog(baseTime: Long, log: NXPLog, timeSync: Boolean, offset: Long, countryName: String?) {
        // With no observer set, the log is dropped without building anything.
        observer?.let { observer ->
            try {
                val builder: MutableMap<String, Any?> = log.log.toMutableMap()
                builder["timesync"] = timeSync
                builder["countryname"] = countryName
                // Creation date is the base time shifted by offset, e.g. baseTime 1000 and offset
                // -200 format time 800.
                builder["createdate"] = NPAConvertUtil.convertToTimeString(baseTime + offset)
                observer.onDeliver(NPAConvertUtil.convertMapToString(builder))
            } catch (e: Exception) {
                NXDLogger.e("Got an Error when nxlog serialize. stack : $e")
            }
        }
    }
}
