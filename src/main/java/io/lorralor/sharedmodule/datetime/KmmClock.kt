package io.lorralor.sharedmodule.datetime

/**
 * The wall clock, read as an Instant.
 */
object KmmClock {
	object System {
		fun now(): Instant = Instant.now()
	}

	/** The epoch, standing for "no time set". */
	fun empty(): Instant = Instant.fromEpochMillis(0)
}

/** The clock as the app-test RTC manager names it. */
typealias DateTimeSource = KmmClock

/** The current-time provider as the app-test manager names it (AppClock.Default.now()). */
typealias AppClock = DateTimeProvider
