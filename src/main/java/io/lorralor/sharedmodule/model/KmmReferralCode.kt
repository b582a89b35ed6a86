/*
 * A serializable KmmParseObject subclass whose customer code and user both default to null, so
 * either may be absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmReferralCode(
    val customerCode: String? = null,
    val user: User? = null
) : KmmParseObject()
