/*
 * Builds a GET request for the push policy, sending the locale as a header and the service ID and
 * session token as path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

internal class NXPGetPolicyRequest(locale: String) : NXPPushRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override var requestValues: Map<String, Any> = mapOf()
    override val additionalHeaders: Map<String, Any?> = mapOf("locale" to locale)
    /**
     * The service ID and token are read when the request object is created, so a token that
     * changes later needs a new request.
     */
    override val pathVariable: List<Pair<String, String>> =
        mutableListOf<Pair<String, String>>().apply {
            this += "svcID" to NXPApplicationConfigManager.getInstance().serviceId
            this += "npToken" to NXToySessionManager.getInstance().session.nptoken
        }.toList()
    /**
     * Declared after pathVariable, so that list is already set when this path string is built.
     */
    override val path: String =
        "/sdk/push/policy/${this.assembledPaths()}"
}
