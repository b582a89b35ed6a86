/*
 * Serializable KmmParseObject subclass holding an optional nexonId and user, both null when
 * absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmNEXONPhoneAuth (
    val nexonId: String? = null,
    val user: KmmUser? = null

) : KmmParseObject()
