/*
 * Models the outcome of storing a cloud save: NXToyResult supplies code, message and detail, and
 * result returns the stored save's guid, file key and timestamps, with no data field. Renamed keys
 * accept camelCase or snake_case, and toString emits JSON.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPPutCloudSaveResult(
    code: Int = 0,
    message: String? = null,
    detail: String? = null,
    val result: ResultSet? = ResultSet()
) : NXToyResult(
    code, message, detail
) {

    data class ResultSet(
        val guid: String? = "0",
        @SerializedName("fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        @SerializedName("createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName("modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null,
    )

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
