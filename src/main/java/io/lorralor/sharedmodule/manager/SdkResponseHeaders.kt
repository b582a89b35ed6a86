package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

/**
 * Adds the SDK request headers: user code, project name, app system and version,
 * identity headers and the network manager's extra headers.
 */
class SdkResponseHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) = with(builder) {
        if (userCode != null) append("user-code", userCode)
        // Here project-name is sent whenever clientId is set, whatever the system type.
        KmmIdentityManager.clientId?.let { append("project-name", it) }
        append("app-system", Platform.platformName)
        append("app-version", Platform.appVersion)
        KmmIdentityManager.applyHeaders(this)
        // Cache entries are appended last, adding values beside any same-named header instead of
        // replacing it.
        KmmNetworkManager.cache.forEach { (k, v) -> append(k, v) }
    }
}
