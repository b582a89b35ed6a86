/*
 * Describes the GET request that lists a user's cloud-save metadata. The gid and guid travel as
 * extra headers rather than in the path, which is fixed and has no path variables.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPCloudSaveListRequest(
    val gid: String,
    val guid: String,
) : NXPSdkApiRequestBase() {
    override val httpMethod = NXPHttpMethod.GET

    /**
     * Read from the session manager when this object is constructed; it is a var, so it can be
     * replaced afterwards.
     */
    override var authRequestCredential: NXPAuthRequestCredential =
        NXToySessionManager.getInstance().authRequestCredential
    /**
     * A custom getter, so the base headers are rebuilt on every access.
     */
    override val headers get() = super.headers.updateAuthToken().toMutableMap()
    override val additionalHeaders = mapOf(
        "gid" to gid,
        "guid" to guid
    )
    override val pathVariable = listOf<Pair<String, String>>()
    override val path = "/user-meta/cloud-save/meta/list"
}
