/*
 * Describes a GET request to the Boara server's /box-api/v1/badge path that sends senderIds as a
 * request value and passes the API key and session token as extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

class NXPNewRecordNumRequest(
    senderIds: String,
    apiKey: String):
    NXPInfaceRequestBase() {
    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BoaraServer)
    override val path: String = "/box-api/v1/badge"
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val headers: Map<String, Any> = mutableMapOf<String, Any>()
    override val requestValues: Map<String, Any> = mapOf(
        "senderIds" to senderIds,
    )
    override val pathVariable: List<Pair<String, String>>? = null
    /**
     * The Authorization value is built once, when the request object is created. With no valid
     * session it becomes "Toy " with an empty token.
     */
    override val additionalHeaders: Map<String, Any> = mapOf(
        "x-inface-api-key" to apiKey,
        "Authorization" to "Toy ${NXToySessionManager.getInstance().getValidSession()?.nptoken ?: ""}"
    )
}
