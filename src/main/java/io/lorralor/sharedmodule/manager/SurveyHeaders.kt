/*
 * Builds the headers for each request made in prevSectionCall. A null user code or client id
 * leaves out that header.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

/** Writes the user code, project, platform info, identity headers and extra network headers. */
internal class SurveyHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
    override fun invoke(headersBuilder: HeadersBuilder) {
        userCode?.let { headersBuilder.append("user-code", it) }
        KmmIdentityManager.clientId?.let { headersBuilder.append("project-name", it) }
        headersBuilder.append("app-system", Platform.platformName)
        headersBuilder.append("app-version", Platform.appVersion)
        KmmIdentityManager.applyHeaders(headersBuilder)
        // Entries are appended rather than set, so a cached key matching a header written above
        // ends up with two values.
        for ((k, v) in KmmNetworkManager.cache) {
            headersBuilder.append(k, v)
        }
    }
}
