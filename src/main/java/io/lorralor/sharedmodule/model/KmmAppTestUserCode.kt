/*
 * Serializable record linking a user, campaign and participant to an expiry, pin and user code;
 * every field has a default, so missing keys still decode.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestUserCode(
    val user: User? = null,
    val campaign: Campaign? = null,
    val participant: CampaignParticipant? = null,
    val expires: Long = 0,
    val pin: String? = null,
    val userCode: String? = null
): KmmParseObject() {
    /**
     * Prints all six constructor properties in declaration order.
     */
    override fun toString(): String {
        return "KmmAppTestUserCode(user=$user, campaign=$campaign, participant=$participant, expires=$expires, pin=$pin, userCode=$userCode)"
    }
}
