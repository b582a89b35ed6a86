/*
 * Serializable set of per-region room entries, each optional, plus a derived list of the regions
 * present.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoRoom(
    val US: RoomInfo? = null,
    val EU: RoomInfo? = null,
    val KR: RoomInfo? = null
) {
    /**
     * Rebuilt on each read in fixed US, EU, KR order; with only EU and KR set it yields ["EU",
     * "KR"].
     */
    val regions: List<String> get() {
        val list = mutableListOf<String>()
        US?.let { list.add("US") }
        EU?.let { list.add("EU") }
        KR?.let { list.add("KR") }
        return list.toList()
    }
}
