/*
 * Describes the SDK API call that creates an auth token, carrying the given credential to a fixed
 * path without path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

internal class NXPCreateAuthTokenRequest(
    authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {

    override var authRequestCredential: NXPAuthRequestCredential = authRequestCredential

    override val path: String
        get() = "/use-case/auth-token/toy"

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    /**
     * Computed once at construction, so the uuid and app version reflect the preferences at that
     * moment rather than at send time.
     */
    override val additionalHeaders: Map<String, Any> =
        NXToyCommonPreferenceController.getInstance().run {
            mapOf("uuid" to getUUID(), "app-ver" to getAppVersionCode())
        }
}
