/*
 * Fills request headers in order: the user code when present, the project name, the platform and
 * the app version. Then come headers from KmmIdentityManager and every entry in
 * KmmNetworkManager's cache.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class SurveySectionHeaders(private val userCode:String?) : (HeadersBuilder) -> Unit {

    override fun invoke(builder: HeadersBuilder) {
        // A null token omits the user-code header entirely.
        if(userCode != null)
            builder.append("user-code", userCode)

        KmmIdentityManager.clientId?.let { builder.append("project-name", it) }
        builder.append("app-system", Platform.platformName)
        builder.append("app-version", Platform.appVersion)

        KmmIdentityManager.applyHeaders(builder)
        for((key,value) in KmmNetworkManager.cache)
            builder.append(key, value)
    }
}
