/*
 * Shared base for cloud-save requests addressed by a file key; the delete request only adds its
 * HTTP method.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
abstract class NXPCloudSaveRequestBase(
    val fileKey: String
) : NXPSdkApiRequestBase() {

    override val pathVariable: List<Pair<String, String>>? = null
    override var authRequestCredential: NXPAuthRequestCredential =
        NXToySessionManager.getInstance().authRequestCredential
    override val headers get() = super.headers.updateAuthToken().toMutableMap()
    /**
     * The key's UTF-8 bytes are passed through toHexString and uppercased to form the last path
     * segment, fixed when the object is built.
     */
    override val path = "/user-meta/cloud-save/${fileKey.toByteArray().toHexString().uppercase()}"
}
