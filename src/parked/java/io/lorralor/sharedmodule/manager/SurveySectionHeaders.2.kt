package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

internal class SurveySectionHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        // A null user code or client id leaves that header out.
        userCode?.let{
            headers.append("user-code", it)
        }
        KmmIdentityManager.getClientId()?.let{
            headers.append("project-name", it)
        }
        headers.append("app-system", Platform.getPlatformName())
        headers.append("app-version", Platform.getAppVersion())
        // append adds values, so a cached key that is already set sends both values.
        KmmIdentityManager.applyHeaders(headers)
        KmmNetworkManager.getCache().forEach { (key, value) ->
            headers.append(key, value)
        }
    }
}
