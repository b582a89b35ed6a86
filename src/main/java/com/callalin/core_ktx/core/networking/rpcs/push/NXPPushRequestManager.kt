/*
 * Turns raw HTTP responses for push requests into typed results, replacing the base network
 * manager's response handling. A 2xx body is parsed as the requested type, and an empty 2xx body
 * becomes an NXPEmptyResponse only when that exact type was requested. A non-2xx JSON body has its
 * error fields renamed through a custom rule and is then parsed as an NXPError. Other failures are
 * mapped from the HTTP status code. Any exception along the way, including a failed parse or a
 * null parse result hitting the !! assertions, becomes a parse error for the requested type.
 */
package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

internal class NXPPushRequestManager : NXPNetworkManager() {
    /**
     * Tells the error conversion that push error bodies carry the error text under "error" and the
     * detail under "errorDescription".
     */
    private val pushDeserializeRule = object : NXPCustomDeserializeField {
        override val alternateErrorTextName: String
            get() = "error"
        override val alternateErrorDetailName: String
            get() = "errorDescription"
    }

    override fun <ResponseObject : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<ResponseObject>
    ): Result<ResponseObject> {
        return try {
            val statusCode = response.code
            val isSuccessful = statusCode in 200..299
            // An OkHttp body can be read only once, so it is kept as a string and reused for both
            // logging and parsing.
            val bodyStr = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $bodyStr")

            if (isSuccessful) {
                if (bodyStr.isNullOrEmpty() && responseType.name == NXPEmptyResponse::class.java.name) {
                    @Suppress("kotlin:S6531")
                    return Result.success(NXPEmptyResponse() as ResponseObject)
                }
                Result.success(NXPJsonUtil.fromObject(bodyStr, responseType)!!)
            } else {
                // An empty body or a bare "{}" has no error fields to parse, so the status code
                // alone decides the error.
                if (bodyStr.isNullOrEmpty() || bodyStr == "{}") {
                    return Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
                }

                if (NXPJsonUtil.isJsonString(bodyStr)) {
                    val errorDeserialize = bodyStr.convertCustomDeserializeFieldIfNeeded(pushDeserializeRule)
                    val errorResponse: NXPError = NXPJsonUtil.fromObject(errorDeserialize, NXPError::class.java)!!
                    return Result.failure(errorResponse)
                }

                Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Push request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
