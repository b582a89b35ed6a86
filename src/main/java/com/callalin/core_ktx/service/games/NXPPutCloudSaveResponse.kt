/*
 * Models the server's reply to a cloud-save upload as a result set of identifier, file key and
 * timestamps, read from JSON via Gson.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal data class NXPPutCloudSaveResponse(val result: ResultSet): NXPSdkApiResponseBase() {

    /**
     * Snake_case JSON names map through SerializedName, and keys missing from the reply leave
     * their fields null.
     */
    data class ResultSet(
        val guid: String? = null,
        @SerializedName("file_key")
        val fileKey: String? = null,
        @SerializedName("created_at")
        val createdAt: String? = null,
        @SerializedName("modified_at")
        val modifiedAt: String? = null
    )
}
