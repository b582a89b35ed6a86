/*
 * Fills the request headers that sendHttpRequest uses: user code, JSON content type, project name,
 * OS and SDK type, then any extra headers the identity manager applies.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmSDKType

class UserCodeHeaders(private val userCode: String?): (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        userCode?.also {
            headers.append("user-code", it)
        }
        headers.append(HttpHeaders.ContentType, "application/json")
        KmmIdentityManager.clientId?.let {
            headers.append("project-name", it)
        }
        // An UNDEFINED OS or SDK type is left out rather than sent by name.
        if (KmmIdentityManager.osType != KmmOSType.UNDEFINED) {
            headers.append("os", KmmIdentityManager.osType.name)
        }
        if (KmmIdentityManager.sdkType != KmmSDKType.UNDEFINED) {
            headers.append("nexon-pc-sdk-type", KmmIdentityManager.sdkType.name)
        }
        KmmIdentityManager.applyHeaders(headers)
    }
}
