package io.lorralor.sharedmodule.datetime

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * ISO-8601 text as Parse Server writes it ("2024-05-01T09:30:00.000Z"). A date-time without an offset is read as UTC.
 */
object ParseDateFormat {
	fun parseToMillis(iso: String): Long = runCatching { OffsetDateTime.parse(iso).toInstant().toEpochMilli() }
		.getOrElse { LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC).toEpochMilli() }
}
