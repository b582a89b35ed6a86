/*
 * Holds one transcript span as a serializable value; both times default to zero and the text may
 * be null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._MobileUXTranscription")
data class MobileUXTranscription(
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val transcript: String? = null
) {

    /**
     * The label matches the serial name rather than the class name.
     */
    override fun toString(): String {
        return "_MobileUXTranscription(startTime=$startTime, endTime=$endTime, transcript=$transcript)"
    }
}
