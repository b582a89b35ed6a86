/*
 * Serializable redemption record linking a code owner and a user; it defaults to unpaid, no
 * currency and zero bonus.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmReferralCodeRedemption(
    val codeOwner: KmmCreator? = null,
    val user: KmmCreator? = null,
    val isPaid: Boolean = false,
    val currency: String? = null,
    val bonus: Int = 0
): KmmParseObject()
