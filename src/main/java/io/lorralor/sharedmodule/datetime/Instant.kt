package io.lorralor.sharedmodule.datetime

import kotlin.time.Duration
import kotlin.time.DurationUnit

class Instant(
	val epochMillis: Long,
) : Comparable<Instant> {
	companion object {
		fun fromEpochMillis(epochMillis: Long): Instant = Instant(epochMillis)

		fun now(): Instant = Instant(SystemClock.currentMillis())

		fun parse(isoString: String): Instant = Instant(SystemClock.parseIsoMillis(isoString))
	}

	override fun compareTo(other: Instant): Int = epochMillis.compareTo(other.epochMillis)

	/**
	 * Integer division truncates toward zero: 1999 ms gives 1 s, and -1500 ms gives -1 s, not -2.
	 */
	val epochSeconds: Long
		get() = epochMillis / 1000

	fun format(): String = java.time.Instant.ofEpochMilli(epochMillis).toString()

	// Falls back to the epoch if the duration cannot be applied
	fun plus(duration: Duration): Instant = runCatching { Instant(epochMillis + duration.toLong(DurationUnit.MILLISECONDS)) }.getOrElse { Instant(0L) }
}

/** A point in time as the app-test RTC manager names it. */
typealias DateTime = Instant
