/*
 * Holds one chat message's sender, recipient, text, edit, session and optional media as a
 * serializable KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so any subset may be set or decoded.
 */
@Serializable
data class KmmChatObject(
    val fromUser: User? = null,
    val toUser: User? = null,
    val text: String? = null,
    val editedText: String? = null,
    val originalCreatedAt: KmmParseDate? = null,
    val chatSession: ChatSession? = null,
    val token: String? = null,
    val profileName: String? = null,
    val media: KmmParseFile? = null,
    val mediaType: String? = null
) : KmmParseObject() {
}
