/*
 * Gson model for a single cloud save reply, where every field except guid and data accepts
 * camelCase or snake_case keys. Only fileKey is declared non-nullable, and getCloudSave turns a
 * null data into an empty string.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPGetCloudSaveResponse(val result: ResultSet) : NXPSdkApiResponseBase() {
    data class ResultSet(
            val guid: String? = null,
            @SerializedName(value = "fileKey", alternate = ["file_key"]) val fileKey: String,
            val data: String? = null,
            @SerializedName(value = "createdAt", alternate = ["created_at"]) val createdAt: String? = null,
            @SerializedName(value = "modifiedAt", alternate = ["modified_at"]) val modifiedAt: String? = null
    )
}
