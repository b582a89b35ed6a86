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
        // JSON content type is appended even when the request has no body.
        headers.append(HttpHeaders.ContentType, "application/json")
        KmmIdentityManager.getClientId()?.let {
            headers.append("project-name", it)
        }
        // OS and SDK types are sent only when set; UNDEFINED omits the header.
        if (KmmIdentityManager.getOSType() != KmmOSType.UNDEFINED) {
            headers.append("os", KmmIdentityManager.getOSType().name)
        }
        if (KmmIdentityManager.getSdkType() != KmmSDKType.UNDEFINED) {
            headers.append("nexon-pc-sdk-type", KmmIdentityManager.getSdkType().name)
        }
        // Runs last, so any headers it appends come after these defaults.
        KmmIdentityManager.applyHeaders(headers)
    }
}
