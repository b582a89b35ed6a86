package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A chat between a participant and the campaign's hosts.
 */
@Serializable
class ChatSession(
    val memberIds: List<String>? = null,
    val hostIds: List<String>? = null,
    val lastReadAt: Map<String, Long>? = null,
    val lastMessage: JsonElement? = null,
    val lastMessageAt: KmmParseDate? = null,
) : KmmParseObject() {
    fun date(): KmmParseDate? = lastMessageAt
}
