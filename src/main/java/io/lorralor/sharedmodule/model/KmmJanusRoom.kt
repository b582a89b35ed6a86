/*
 * Serializable room record whose fields all default to zero or null when absent from input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmJanusRoom(
    val janusPluginId: Long = 0,
    val janusTransaction: String? = null,
    val janusRoomId: Int = 0
) : KmmParseObject()
