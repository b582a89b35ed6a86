/*
 * Describes a cloud-save upload for one file key, sent as an HTTP PUT.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPPutCloudSaveRequest(
    fileKey: String,
    val data: String
) : NXPCloudSaveRequestBase(fileKey) {

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.PUT

    /**
     * The save payload travels under the single key "data".
     */
    override val requestValues: Map<String, Any> = mapOf("data" to data)
}
