/*
 * Maps lowercase environment names to build environments.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmEnvironmentType {
	DEBUG,
	STAGING,
	PROD,
	;

	companion object {
		/**
		 * Matching is exact and case-sensitive, so any other string, such as "Debug", falls back
		 * to PROD.
		 */
		fun fromValue(value: String): KmmEnvironmentType =
			when (value) {
				"debug" -> DEBUG
				"staging" -> STAGING
				"prod" -> PROD
				else -> PROD
			}
	}
}
