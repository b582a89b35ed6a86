package io.lorralor.sharedmodule.datetime

/**
 * The wall clock, read as an Instant2.
 */
object KmmClock {
	object System {
		fun now(): Instant2 = Instant2.now()
	}

	/** The epoch, standing for "no time set". */
	fun empty(): Instant2 = Instant2.fromEpochMillis(0)
}

/** The clock as the app-test RTC manager names it. */
typealias DateTimeSource = KmmClock

/** The current-time provider as the app-test manager names it (AppClock.Default.now()). */
typealias AppClock = DateTimeProvider
