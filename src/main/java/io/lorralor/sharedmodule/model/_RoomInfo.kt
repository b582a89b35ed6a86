/*
 * Room connection details for kotlinx.serialization; every field has a default, so absent keys
 * decode as null or 0.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class RoomInfo(
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val id: Long = 0,
    val pin: String? = null,
    val janusRoomId: Long = 0,
    val janusRoomPin: String? = null,
    val transaction: String? = null
)
