/*
 * Holds one mountpoint's ports, host and descriptive fields as a serializable record, and turns
 * them into a string-keyed map passed through KmmParseCloud.normalizeParams.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

@Serializable
data class MountpointInfo(
    val id: Long = 0L,
    val is_private: Int = 0,
    val audio_port: Int = 0,
    val video_port: Int = 0,
    val host: String? = null,
    val description: String? = null,
    val type: String? = null,
    val region: String? = null,
    val video_rtcp_port: String? = null,
) {
    /**
     * Keys repeat the property names exactly, snake_case included, so they match the default
     * serialized field names.
     */
    fun toMap(): Map<String, Any>?
    {
        var map: MutableMap<String, Any?> = mutableMapOf()
        map.put("id", id)
        map.put("host", host)
        map.put("is_private", is_private)
        map.put("audio_port", audio_port)
        map.put("video_port", video_port)
        map.put("type", type)
        map.put("video_rtcp_port", video_rtcp_port)
        map.put("description", description)
        map.put("region", region)
        
        // The map may still hold nulls for host, type, region, description and video_rtcp_port at
        // this point.
        return KmmParseCloud.normalizeParams(map)
    }
}
