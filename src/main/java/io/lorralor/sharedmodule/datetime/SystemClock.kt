/*
 * Static helpers for wall-clock millis, ISO-string parsing and the default zone id.
 */
package io.lorralor.sharedmodule.datetime

import java.util.TimeZone

object SystemClock {
	fun currentMillis(): Long = System.currentTimeMillis()

	fun parseIsoMillis(isoString: String): Long = ParseDateFormat.parseToMillis(isoString)

	fun defaultTimeZoneId(): String = TimeZone.getDefault().id
}
