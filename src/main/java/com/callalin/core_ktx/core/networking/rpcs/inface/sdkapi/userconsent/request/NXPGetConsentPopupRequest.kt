/*
 * Builds a GET request that fetches the consent popup contents for one game and placement. It
 * sends guid, locale and Authorization headers, plus a country value when one is given.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetConsentPopupRequest(
    gid: String,
    placementCode: String,
    guid: String,
    country: String?,
    locale: String
) : NXPUserConsentRequestBase() {
    /**
     * addAuthorization returns a new map, so the Authorization entry is added on top of guid and
     * locale.
     */
    override val additionalHeaders = mutableMapOf<String, Any>().apply {
        this["guid"] = guid
        this["locale"] = locale
    }.addAuthorization()

    override val pathVariable: List<Pair<String, String>> = listOf(
        "game" to gid,
        "placement" to placementCode
    )

    /**
     * A null or empty country leaves the request values empty, so country "" sends no country
     * field.
     */
    override val requestValues: Map<String, Any> = buildMap {
        country?.let {
            if (it.isNotEmpty()) this["country"] = country
        }
    }

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    // pathVariable 이 초기화된 뒤에 조립해야 함
    override val path: String = "/contents/consent-popup/${assembledPaths()}"
}
