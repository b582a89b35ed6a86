/*
 * Builds a GET request asking the SDK API whether this device is registered as trusted, with no
 * body or path variables, carrying identity in headers instead.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

class NXPValidateTrustedDeviceRequest(
    authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {

    override val pathVariable: List<Pair<String, String>>? = null
    override val requestValues: Map<String, Any>? = null
    override var authRequestCredential: NXPAuthRequestCredential = authRequestCredential
    /**
     * Recomputed on every access, so the headers follow the current credential, which is
     * reassignable, and current preference values; a null token is sent as an empty string.
     */
    override val additionalHeaders: Map<String, Any>
        get() {
            val toyCommon = NXToyCommonPreferenceController.getInstance()
            val headers = mapOf(
                Pair("auth-token", authRequestCredential.npToken ?: ""),
                Pair("app-ver", toyCommon.appVersionCode),
                Pair("uuid", toyCommon.uuid),
                Pair("locale", toyCommon.locale)
            )
            return headers
        }
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path = "/use-case/trusted-device/registered-status"
}
