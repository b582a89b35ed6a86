/*
 * Fills the request headers for Janus room calls. It adds the user code when one is given, the
 * project name from the client id when present, and the platform name and app version. Identity
 * headers and the network manager's cached extra headers follow.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class JanusRoomHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
    override fun invoke(headersBuilder: HeadersBuilder) {
        userCode?.let { headersBuilder.append("user-code", it) }
        KmmIdentityManager.clientId?.let { headersBuilder.append("project-name", it) }
        // HeadersBuilder.append adds a value rather than replacing one, so a key also supplied by
        // applyHeaders or the cache ends up with several values.
        headersBuilder.append("app-system", Platform.platformName)
        headersBuilder.append("app-version", Platform.appVersion)
        KmmIdentityManager.applyHeaders(headersBuilder)
        // Append the network manager's extra headers
        KmmNetworkManager.cache.forEach { (key, value) ->
            headersBuilder.append(key, value)
        }
    }
}
