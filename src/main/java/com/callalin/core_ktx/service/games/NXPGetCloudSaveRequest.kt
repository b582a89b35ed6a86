/*
 * GET request for one cloud save, identified by fileKey; everything else comes from
 * NXPCloudSaveRequestBase.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetCloudSaveRequest(fileKey: String) : NXPCloudSaveRequestBase(fileKey) {
    override val httpMethod = NXPHttpMethod.GET
}
