/*
 * Turns raw Community HTTP responses into Result values: 2xx bodies are decoded into the requested
 * type, and other statuses become NXPError failures. Error bodies that are empty, "{}" or not JSON
 * map from the status alone; otherwise deserializeRule first renames their fields before NXPError
 * decoding. Any exception on this path yields a generic parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.community

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * A network manager for Community requests.
 */
class NXPCommunityRequestManager : NXPNetworkManager() {

    /**
     * Names the Community fields for error text and detail, "error" and "errorDescription", so
     * convertCustomDeserializeFieldIfNeeded can map them before decoding.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        override val alternateErrorTextName: String get() = "error"
        override val alternateErrorDetailName: String get() = "errorDescription"
    }

    /**
     * Parses a Community response into a successful result or a failure carrying an [NXPError].
     *
     * @param response HTTP response to parse
     * @param responseType result class type to be parsed from JSON
     */
    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T> {
        return try {
            val responseCode = response.code
            // OkHttp bodies can be read only once, so the text is captured here and reused for
            // logging and every branch.
            val responseStr = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $responseStr")
            when (responseCode) {
                in 200..299 -> {
                    // If fromObject returns null, !! throws and the outer catch reports a parse
                    // error instead of success.
                    Result.success(NXPJsonUtil.fromObject(responseStr, responseType)!!)
                }
                else -> {
                    // For example, a 500 whose body is "{}" or an HTML page falls back to a
                    // status-based error.
                    if (responseStr.isNullOrEmpty() || responseStr == "{}" || !NXPJsonUtil.isJsonString(
                            responseStr
                        )
                    ) {
                        Result.failure(getErrorCodeByHttpStatus(responseCode, responseType))
                    } else {
                        val originalJsonString =
                            convertCustomDeserializeFieldIfNeeded(responseStr, deserializeRule)
                        // A failed decode is logged and yields null, and the cast to NXPError then
                        // throws, so the outer catch returns a parse error.
                        val unknownError = try {
                            NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(
                                originalJsonString,
                                object : TypeToken<NXPError>() {}.type
                            )
                        } catch (ex: Exception) {
                            ToyLog.e(
                                DefaultCategory.COMMON,
                                "NXPJsonUtil.fromObject exception $ex" + "\n originalJsonString:$originalJsonString"
                            )
                            null
                        } as NXPError
                        Result.failure(unknownError)
                    }
                }
            }
        } catch (e: Exception) {
            // Also catches body-read failures.
            ToyLog.e(DefaultCategory.COMMON, "Community request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
