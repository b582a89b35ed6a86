/*
 * Holds one local notification record, with JSON conversion and base64 decoding of its text
 * fields. It also nests a time value that becomes a Calendar, either as a fixed moment or as an
 * offset from now. The companion parses single records and lists from JSON and falls back to
 * defaults instead of null, and toString gives the same JSON form.
 */
package com.callalin.platform.ui.localpush

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import java.util.Calendar

/**
 * time and confirmedNotification are the only mutable fields; pushType defaults to
 * LOCAL_PUSH_TYPE_NOW.
 */
data class NUINotificationData @JvmOverloads constructor(
        val notificationID: Int = 0,
        val title: String? = "",
        val message: String? = "",
        val meta: String? = "",
        var time: NXPLocalNotificationTime? = null,
        var confirmedNotification: Boolean = false,
        val pushType: Int = LOCAL_PUSH_TYPE_NOW
) {

    companion object {
        const val LOCAL_PUSH_TYPE_ON = 0
        const val LOCAL_PUSH_TYPE_AFTER = 1
        const val LOCAL_PUSH_TYPE_NOW = 2

        /**
         * Returns a new record whose title, message and meta are base64 decoded. Null fields stay
         * null, and the ID, time, flag and pushType are copied unchanged.
         */
        fun decode(data: NUINotificationData): NUINotificationData {

            return data.run {
                NUINotificationData(
                        notificationID,
                        title?.let { NXPStringUtil.base64DecodeStr(it) },
                        message?.let { NXPStringUtil.base64DecodeStr(it) },
                        meta?.let { NXPStringUtil.base64DecodeStr(it) },
                        time,
                        confirmedNotification,
                        pushType
                )
            }
        }

        @JvmStatic
        fun froms(strings: String): List<NUINotificationData> {
            // The TypeToken keeps the generic List element type at runtime so Gson builds
            // NUINotificationData items; a null parse result becomes an empty list.
            val type = object : TypeToken<List<NUINotificationData>?>() {}.type
            return NXPJsonUtil.fromObject(strings, type) ?: listOf()
        }

        @JvmStatic
        fun from(jsonData: String): NUINotificationData {
            // A null result becomes a default record with ID 0 and empty texts.
            return NXPJsonUtil.fromObject(jsonData, NUINotificationData::class.java) ?: NUINotificationData()
        }
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    data class NXPLocalNotificationTime(
            val year: Int = 0,
            val month: Int = 0,
            val day: Int = 0,
            val hour: Int = 0,
            val minute: Int = 0,
            val sec: Int = 0) {

        /**
         * @param mode 0 sets an absolute time, 1 adds a delay to the current time
         */
        fun getCalendarTime(mode: Int): Calendar {
            // Starts from the current time, so any field not set below, such as milliseconds,
            // keeps its current value.
            val calendar: Calendar = Calendar.getInstance()
            if (mode == 0) {
                calendar.set(Calendar.YEAR, year)
                // Calendar months are zero-based, so month 3 is stored as 2 (March). Calendar is
                // lenient by default, so day 31 in a 30-day month rolls into the next month.
                calendar.set(Calendar.MONTH, month - 1)
                calendar.set(Calendar.DATE, day)
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, sec)
            } else if (mode == 1) {
                // Offsets are added as they are, with no month shift, so hour 1 and minute 30 give
                // now plus 90 minutes. Any mode other than 0 or 1 returns the current time.
                calendar.add(Calendar.YEAR, year)
                calendar.add(Calendar.MONTH, month)
                calendar.add(Calendar.DATE, day)
                calendar.add(Calendar.HOUR_OF_DAY, hour)
                calendar.add(Calendar.MINUTE, minute)
                calendar.add(Calendar.SECOND, sec)
            }

            return calendar
        }
    }
}
