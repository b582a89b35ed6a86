/*
 * Models the outcome of deleting a cloud save: NXToyResult carries code, message and detail, and
 * result holds the affected save's guid, file key and timestamps. Each renamed field accepts
 * either the camelCase or the snake_case JSON key, and toString renders the whole object as JSON.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPDeleteCloudSaveResult(
    code: Int = 0,
    message: String? = null,
    detail: String? = null,
    val result: ResultSet? = ResultSet()
) : NXToyResult(
    code, message, detail
) {

    data class ResultSet(
        val guid: String? = null,
        @SerializedName("fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        @SerializedName("createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName("modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null,
    )

    override fun toString(): String {
        /**
         * The serialized JSON string is passed through orEmptyJsonString before being returned.
         */
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
