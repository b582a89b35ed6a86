/*
 * Builds a GET request that reads the user's stored consent agreement for one game placement,
 * using guid and Authorization headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetUserConsentRequest(
    gid: String,
    guid: String,
    placementCode: String
) : NXPUserConsentRequestBase() {
    override val additionalHeaders: Map<String, Any> =
        mapOf("guid" to guid).addAuthorization()

    override val pathVariable: List<Pair<String, String>> = listOf(
        "game" to gid,
        "placement" to placementCode
    )

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    /**
     * This must stay below pathVariable, whose initializer has to run before assembledPaths reads
     * it.
     */
    override val path: String = "/user-meta/consent-popup/${assembledPaths()}/agreement"
}
