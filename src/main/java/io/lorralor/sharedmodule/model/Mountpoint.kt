/*
 * Groups optional per-region mountpoint info under the keys US, EU and KR and builds a parameter
 * map from them.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

@Serializable
data class Mountpoint(
    val US: MountpointInfo? = null,
    val EU: MountpointInfo? = null,
    val KR: MountpointInfo? = null,
) {
    /**
     * A missing region still gets its key, with a null value, in the map passed to
     * KmmParseCloud.toParamsMap.
     */
    fun toMap(): Map<String, Any?>? = KmmParseCloud.toParamsMap(mapOf(
        "US" to US?.toMap(),
        "EU" to EU?.toMap(),
        "KR" to KR?.toMap()
    ))
}
