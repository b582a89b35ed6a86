/*
 * Holds a zone id; current() takes the JVM default zone from SystemClock.
 */
package io.lorralor.sharedmodule.datetime

class LocalTimeZone(
	val id: String,
) {
	companion object {
		fun current(): LocalTimeZone = LocalTimeZone(SystemClock.defaultTimeZoneId())
	}
}
