/*
 * Forum-section model that kotlinx.serialization can decode, with a check of whether the optional
 * start time has passed.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.DateTimeProvider
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoded input may leave any of them out.
 */
@Serializable
data class KmmForumSection(
    val creator: KmmCreator? = null,
    val sectionName: String? = null,
    val sectionDesc: String? = null,
    val campaign: Campaign? = null,
    val startAvailable: KmmParseDate? = null,
    val adminOnlyPosting: Boolean = false,
    val isDeleted: Boolean = false,
    val isPrivate: Boolean = false,
    val isSuspended: Boolean = false,
    val postCount: Int = 0,
    val sequence: Int = 0,
    val toParticipants: List<String>? = null
): KmmParseObject() {
    /** True when no start date is set or the start date has already passed. */
    fun isAvailableNow(): Boolean =
        startAvailable?.let {
            // The stored epoch is scaled by 1000 to compare with the provider's milliseconds, so
            // an epoch of 1700 means 1,700,000 ms, and equal values count as not yet available.
            DateTimeProvider.current().epochMillis > it.epoch * 1000L
        } ?: true
}
