package io.lorralor.sharedmodule.datetime

/**
 * The wall clock, read as an Instant2.
 */
object KmmClock {
	object System {
		fun now(): Instant2 = Instant2.now()
	}
}
