package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

/**
 * A null userCode leaves out the user-code header.
 */
class SurveySectionHeaders(private val userCode: String?): (HeadersBuilder) -> Unit {
    override operator fun invoke(builder: HeadersBuilder) {
        builder.apply {
            userCode?.let {
                append("user-code", it)
            }
            KmmIdentityManager.getClientId()?.let {
                append("project-name", it)
            }
            append("app-system", Platform.getPlatformName())
            append("app-version", Platform.getAppVersion())
            KmmIdentityManager.applyHeaders(this)
            // append adds values rather than replacing them, so a cached key that matches an
            // earlier header gives that header two values.
            KmmNetworkManager.cache.forEach {
                append(it.key, it.value)
            }
        }
    }
}
