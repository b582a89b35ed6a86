/*
 * Adds the session token header, only when the token is non-empty, then appends each extra header
 * entry as its toString text.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder

internal class ParseCloudHeaders(
    private val token: String,
    private val headers: Map<String, Any?>
): (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        if(token.isNotEmpty()) builder.append("X-Parse-Session-Token", token)

        for((key, value) in headers) {
            builder.append(key, value.toString())
        }
    }
}
