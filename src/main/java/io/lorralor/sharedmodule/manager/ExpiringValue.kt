package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.model.KmmJob

internal class ExpiringValue(private val value: KmmJob? = null) {
    /**
     * Captured once at construction, so the duration counts from here.
     */
    private val savedAtMillis = DateTimeProvider.Default.dateTime.epochMillis

    // Expired when there is no value or its duration has passed since it was saved
    val isExpired: Boolean
        get() {
            if (value == null) return true
            val diff = DateTimeProvider.Default.dateTime.epochMillis - savedAtMillis
            // Strict comparison: an age exactly equal to the duration still counts as live.
            return diff > value.action.option.duration
        }

    companion object {
        /**
         * Holds no value, so it is always expired.
         */
        private val EMPTY = ExpiringValue()

        val empty: ExpiringValue
            get() = EMPTY
    }
}
