/*
 * Formats and shifts dates given as strings, millisecond timestamps or Date objects, creating a
 * new SimpleDateFormat in each call so no formatter is shared between calls. Without an explicit
 * zone or locale, the device defaults apply. Failures end in the current time, an empty string or
 * null rather than an exception.
 */
package com.callalin.core_ktx.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object NXPDateUtil {
    const val DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd"
    fun getCurrentTimeFormat(format: String): String {
        val formatter = SimpleDateFormat(format)
        return formatter.format(Date(System.currentTimeMillis()))
    }

    /**
     * An unknown zone ID falls back to GMT instead of failing.
     */
    fun getCurrentTimeWithTimeZoneFormat(format: String, timeZone: String): String {
        val formatter = SimpleDateFormat(format)
        formatter.timeZone = TimeZone.getTimeZone(timeZone)
        return formatter.format(Date())
    }

    fun getTodayDateString(format: String): String {
        val mSimpleDateFormat = SimpleDateFormat(format)
        return mSimpleDateFormat.format(Calendar.getInstance().time)
    }

    /**
     * rawOffset excludes daylight saving, and the integer division truncates, so an offset of
     * +5:30 gives "5".
     */
    fun getCurrentTimeZoneOffset(): String {
        val tz = TimeZone.getDefault()
        return (tz.rawOffset / 3600000).toString()
    }

    /**
     * Input that fails to parse is replaced by the current time, so bad input yields the present
     * moment in the target format.
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String): String {
        val fromFormatter = SimpleDateFormat(fromFormatString)
        val toFormatter = SimpleDateFormat(toFormatString)
        var fromDate: Date
        try {
            fromDate = fromFormatter.parse(date) ?: Date()
        } catch (e: ParseException) {
            fromDate = Date()
        }
        return toFormatter.format(fromDate)
    }

    /**
     * Both patterns use the given locale for month and day names when parsing and printing.
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String, locale: Locale): String {
        val fromFormatter = SimpleDateFormat(fromFormatString, locale)
        val toFormatter = SimpleDateFormat(toFormatString, locale)
        var fromDate: Date
        try {
            fromDate = fromFormatter.parse(date) ?: Date()
        } catch (e: ParseException) {
            fromDate = Date()
        }
        return toFormatter.format(fromDate)
    }

    /**
     * Non-positive timestamps and patterns that the constructor rejects both give an empty string.
     */
    fun formattedMillisTime(time: Long, toFormatString: String): String {
        return if (time > 0) {
            try {
                val toFormatter = SimpleDateFormat(toFormatString)
                toFormatter.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                ""
            }
        } else {
            ""
        }
    }

    /**
     * For example, 3600000 with "HH:mm" and "UTC" gives "01:00".
     */
    fun formattedMillisTime(time: Long, toFormatString: String, timeZone: String): String {
        return if (time > 0) {
            try {
                val toTimeZone = TimeZone.getTimeZone(timeZone)
                val toFormatter = SimpleDateFormat(toFormatString)
                toFormatter.timeZone = toTimeZone
                toFormatter.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                ""
            }
        } else {
            ""
        }
    }

    fun formattedDate(date: Date, toFormatString: String) = SimpleDateFormat(toFormatString).format(date)

    fun formattedDate(date: Date, toFormatString: String, locale: Locale) =
        SimpleDateFormat(toFormatString, locale).format(date)

    /**
     * For example, "22:30" with "HH:mm" and 3 gives "01:30"; a negative hour shifts the time back.
     */
    fun changeHour(date: String?, fromFormatString: String, hour: Int): String {
        val tz = TimeZone.getTimeZone("UTC")
        val cal = Calendar.getInstance(tz)
        val df = SimpleDateFormat(fromFormatString)

        // With no input date, start from the current UTC time
        val newDate = if (date != null && date.isNotEmpty()) date else {
            // Only the no-date branch sets UTC on df, so a supplied date is parsed and reprinted
            // in the default zone.
            df.timeZone = tz
            df.format(cal.time)
        }

        // A date that does not match the pattern gives an empty string.
        return try {
            val localDate = df.parse(newDate)
            cal.time = localDate
            cal.add(Calendar.HOUR_OF_DAY, hour)
            df.format(cal.time)
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns a Date parsed in the default zone, or null when strDate does not match the pattern.
     */
    fun addHour(strDate: String, formatString: String, hour: Int): Date? {
        return try {
            val cal = Calendar.getInstance(Locale.ENGLISH)
            cal.time = SimpleDateFormat(formatString).parse(strDate)
            cal.add(Calendar.HOUR_OF_DAY, hour)
            cal.time
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }
}
