/*
 * Looks up an enum constant by exact or case-insensitive name, falling back to a default or null
 * when nothing matches.
 */
package com.callalin.core_ktx.core.extensions

inline fun <reified T : Enum<T>> safeEnumValueOf(input: String,
                                                 default: T,
                                                 ignoreCase: Boolean = false
): T =
    T::class.java.enumConstants?.firstOrNull {
        // With ignoreCase true, "red" matches RED; otherwise only an exact name matches.
        when (ignoreCase) {
            true -> it.name.equals(input, ignoreCase)
            else -> it.name == input
        }
    } ?: default

inline fun <reified T : Enum<T>> safeEnumValueOfOrNull(input: String, ignoreCase: Boolean = false): T? =
    T::class.java.enumConstants?.firstOrNull {
        when (ignoreCase) {
            true -> it.name.equals(input, ignoreCase)
            else -> it.name == input
        }
    }
