/*
 * Serializable task record tying an optional description to a mobile UX entry, with a soft-delete
 * flag, an ordering sequence and a changeable status.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmMobileUXTaskStatus
import kotlinx.serialization.Serializable

@Serializable
data class KmmMobileUXTask(
    val mobileUx: MobileUX? = null,
    val taskDescription: String? = null,
    val isDeleted: Boolean = false,
    val sequence: Int = 0
): KmmParseObject(){
    /**
     * Declared in the body, so equals, hashCode, copy and toString of the data class ignore it.
     */
    var status: KmmMobileUXTaskStatus? = null

    // Every task starts as AVAILABLE, also after deserialization
    init {
        status = KmmMobileUXTaskStatus.AVAILABLE
    }
}
