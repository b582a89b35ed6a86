/*
 * Builds a POST request that records whether the user agreed to a placement's consent popup. It
 * sends the answer as is_agreed to the same agreement path that the GET request reads.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPSendUserConsentRequest(
    gid: String,
    guid: String,
    placementCode: String,
    isAgreed: Boolean
) : NXPUserConsentRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override var requestValues: Map<String, Any>? =
        mapOf("is_agreed" to isAgreed)

    override val additionalHeaders: Map<String, Any> =
        mapOf("guid" to guid).addAuthorization()

    override val pathVariable: List<Pair<String, String>> =
        listOf("game" to gid, "placement" to placementCode)

    /**
     * This must stay below pathVariable, whose initializer has to run before assembledPaths reads
     * it.
     */
    override val path: String = "/user-meta/consent-popup/${assembledPaths()}/agreement"
}
