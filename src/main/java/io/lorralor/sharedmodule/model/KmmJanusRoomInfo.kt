/*
 * Holds the serializable connection and permission settings for a Janus room, and derives
 * region-specific data from its nested mountpoint and videoroom info according to location.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx decoding treats each key as optional; location defaults
 * to US, and isScreenshareAllowed is the only flag that defaults to true.
 */
@Serializable
data class KmmJanusRoomInfo(
    val stunUrlStr: String? = null,
    val bucketName: String? = null,
    val recordingPath: String? = null,
    val location: String = "US",
    val videoroomInfo: VideoRoom? = null,
    val textroomInfo: RoomInfo? = null,
    val mountpointInfo: Mountpoint? = null,
    val otherDevicesExist: Boolean = false,
    val id: Long = 0,
    val pin: String? = null,
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val apiToken: String? = null,
    val videoType: String? = null,
    val janusArchiveId: String? = null,
    val projectId: String? = null,
    val blockEmulator: Boolean = false,
    val isUserInRoom: Boolean = false,
    val isMicrophoneAllowed: Boolean = false,
    val precallSessionId: String? = null,
    val isScreenshareAllowed: Boolean = true,
) {
    /**
     * RegionUrls 기능
     */
    fun getRegionUrls(): Map<String, String> = KmmParseCloud.filterNonNullValues(
        mapOf(
            "US" to mountpointInfo?.US?.host,
            "EU" to mountpointInfo?.EU?.host,
            "KR" to mountpointInfo?.KR?.host,
        )
    )

    /**
     * 현재 location에 따른 textroomInfo 반환
     */
    fun getTextroomInfoForLocation(): RoomInfo? {
        // Picks the videoroomInfo entry whose region matches location; any other code, such as JP,
        // falls back to the US entry, and a null videoroomInfo yields null.
        return when (location) {
            "US" -> videoroomInfo?.US
            "EU" -> videoroomInfo?.EU
            "KR" -> videoroomInfo?.KR
            else -> videoroomInfo?.US
        }
    }

    companion object
}

/** The room info as the app-test RTC manager names it. */
typealias JanusRoomInfo = KmmJanusRoomInfo
