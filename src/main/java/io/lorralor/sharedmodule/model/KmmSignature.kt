/*
 * Serializable record holding one optional user, which defaults to null when absent from input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSignature(
    val user: User? = null
): KmmParseObject()
