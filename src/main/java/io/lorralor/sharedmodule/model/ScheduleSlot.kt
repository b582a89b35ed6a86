/*
 * Holds one serializable interview slot with its dates, duration, break interval and status, and
 * caches a display string of the start date at construction.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._ScheduleSlot")
data class ScheduleSlot constructor(
    val from: KmmParseDate? = null,
    val to: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val interviewDuration: Int = 30,
    val breakInterval: Int = 0,
    val status: String? = null
)
{
    /**
     * These body properties sit outside equals, hashCode and copy, so selecting a slot leaves its
     * equality unchanged.
     */
    var localizedDateString: String? = null
    var isSelected = false

    // Always recomputed from the start date, also after deserialization
    init {
        localizedDateString = KmmUtility.formatDate("EEE, MMM dd", from)
    }

    override fun toString(): String
    {
         // Prints only the constructor values, under the short form of the serial name.
         return "_ScheduleSlot(from=$from, to=$to, endDate=$endDate, interviewDuration=$interviewDuration, breakInterval=$breakInterval, status=$status)"
    }
}
