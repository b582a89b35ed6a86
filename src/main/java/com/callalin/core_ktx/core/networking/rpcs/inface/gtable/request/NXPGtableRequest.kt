/*
 * Describes a GET request for one game-table entry. The base URL comes from the configured Gtable
 * server, and the gid becomes a path variable with a .json suffix, from which the path is
 * assembled. It sends no body values and no additional headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

class NXPGtableRequest(gid: String) : NXPInfaceRequestBase() {

    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Gtable)

    override val pathVariable: List<Pair<String, String>> = listOf("gid" to "$gid.json")
    /**
     * The path is computed once during construction, so anything assembledPaths reads from this
     * object must already be initialized above this line.
     */
    override val path: String = "/${assembledPaths()}"

    override val headers: Map<String, Any>
        get() = mutableMapOf<String, Any>()

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val requestValues: Map<String, Any>? = null

    override val additionalHeaders: Map<String, Any?>? = null
}
