/*
 * Turns OkHttp responses from the stamp endpoints into a Result through handleResponse, which
 * overrides the NXPNetworkManager method. A 2xx body is parsed into the requested NXPResponse
 * type. A non-2xx JSON body is rewritten with deserializeRule and parsed into NXPError; any other
 * non-2xx body falls back to an error derived from the HTTP status. Any exception along the way,
 * including a null parse result hitting `!!`, is logged and becomes a parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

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

internal class NXPStampRequestManager : NXPNetworkManager() {

    /**
     * Error field names used by the stamp server, handed to convertCustomDeserializeFieldIfNeeded
     * before an error body is parsed.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        override val alternateErrorCodeName: String = "error_code"
        override val alternateErrorTextName: String = "error"
        override val alternateErrorDetailName: String = "error_description"
    }

    override fun <T: NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        try {
            val status = response.code
            // OkHttp lets the body be read only once, so it is kept here and reused for both
            // logging and parsing.
            val body = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $body")

            if (status in 200..299) {
                val result = NXPJsonUtil.fromObject(body, responseType)!!
                return Result.success(result)
            } else {
                // Empty or "{}" bodies carry no error fields, so they go straight to the
                // status-based error below.
                if (!body.isNullOrEmpty() && body != "{}") {
                    if (NXPJsonUtil.isJsonString(body)) {
                        val errorResult = NXPJsonUtil.fromObject(
                            body.convertCustomDeserializeFieldIfNeeded(deserializeRule),
                            NXPError::class.java
                        )!!
                        return Result.failure(errorResult)
                    }
                }

                return Result.failure(getErrorCodeByHttpStatus(status, responseType))
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Stamp request is failure($e)")
            return Result.failure(createParseError(responseType))
        }
    }
}
