package io.lorralor.sharedmodule.datetime

import kotlin.time.Duration
import kotlin.time.DurationUnit

class Instant2(
	val epochMillis: Long,
) : Comparable<Instant2> {
	companion object {
		fun fromEpochMillis(epochMillis: Long): Instant2 = Instant2(epochMillis)

		fun now(): Instant2 = Instant2(SystemClock2.currentMillis())

		fun parse(isoString: String): Instant2 = Instant2(SystemClock2.parseIsoMillis(isoString))
	}

	override fun compareTo(other: Instant2): Int = epochMillis.compareTo(other.epochMillis)

	/**
	 * Integer division truncates toward zero: 1999 ms gives 1 s, and -1500 ms gives -1 s, not -2.
	 */
	val epochSeconds: Long
		get() = epochMillis / 1000

	fun format(): String = java.time.Instant.ofEpochMilli(epochMillis).toString()

	// Falls back to the epoch if the duration cannot be applied
	fun plus(duration: Duration): Instant2 = runCatching { Instant2(epochMillis + duration.toLong(DurationUnit.MILLISECONDS)) }.getOrElse { Instant2(0L) }
}
typealias Instant = Instant2

/** A point in time as the app-test RTC manager names it. */
typealias DateTime = Instant2
