/*
 * Models a cloud-save listing: NXToyResult supplies code, message and detail, and result wraps one
 * entry per save. Each renamed key accepts camelCase or snake_case. Unlike the sibling results,
 * result has no default and toString is not overridden.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult

class NPGetCloudSaveListResult(
    code: Int = 0,
    message: String? = null,
    detail: String? = null,
    val result: ResultSet
) : NXToyResult(code, message, detail) {

    data class ResultSet(
        @SerializedName("metaList", alternate = ["meta_list"])
        val metaList: List<NPCloudSaveListInfo>,
    )

    data class NPCloudSaveListInfo(
        val guid: String? = null,
        @SerializedName("fileKey", alternate = ["file_key"])
        val fileKey: String?,
        @SerializedName("createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName("modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null,
    )

}
