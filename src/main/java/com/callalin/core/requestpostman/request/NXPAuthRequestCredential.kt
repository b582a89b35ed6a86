package com.callalin.core.requestpostman.request

/**
 * Who a request is sent for: the user's guid (the npsn as text) and the NP token.
 */
class NXPAuthRequestCredential(
    val guid: String?,
    val npToken: String?,
) {
    /**
     * The guid as a number; 0 when there is no signed-in user.
     */
    val npsn: Long
        get() = guid?.toLongOrNull() ?: 0L

    fun copyWith(npToken: String): NXPAuthRequestCredential = NXPAuthRequestCredential(guid, npToken)
}
