/*
 * Converts an OkHttp response into a Result of the caller's response type for Inface calls. A 2xx
 * body goes to onSuccess and is parsed straight into that type. On a failing status, an empty,
 * "{}" or non-JSON body becomes the error from getErrorCodeByHttpStatus. A JSON body with a JSON
 * "error" child is read through gatewayDeserializeRule, and any other JSON body goes to onFailure,
 * which uses the inherited deserializeRule. Exceptions on this path are reported as a parse error
 * for the response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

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

open class NXPInfaceRequestManager : NXPNetworkManager() {
    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val status = response.code
            // The body can be read only once, so its text is kept here and reused for the log line
            // and every parsing branch.
            val bodyPlain = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $bodyPlain")

            if (status in 200..299) {
                // A null body on a 2xx status throws at !! and is turned into a parse error by the
                // catch below.
                onSuccess(bodyPlain!!, responseType)
            } else {
                // A gateway error nested under "error" maps 401 to Unauthorized; any other status
                // is reported as InfaceGatewayNotReached with the status appended to the detail.
                if (bodyPlain.isNullOrEmpty() || bodyPlain == "{}" || !NXPJsonUtil.isJsonString(bodyPlain)) {
                    return Result.failure(getErrorCodeByHttpStatus(status, responseType))
                }

                val jsonObj = NXPJsonUtil.fromJsonString(bodyPlain)
                // The "error" value is turned back into text so it can be tested and renamed by
                // the same string-based helpers used for the whole body.
                val errorChild = jsonObj?.get("error").toString()

                if (NXPJsonUtil.isJsonString(errorChild)) {
                    val error = NXPJsonUtil.fromObject(
                        convertCustomDeserializeFieldIfNeeded(errorChild, gatewayDeserializeRule),
                        NXPError::class.java)!!
                    if (status == NXPInfaceErrorCode.Unauthorized.code) {
                        Result.failure(
                            NXPError(
                                NXPInfaceErrorCode.Unauthorized.code,
                                error.errorText,
                                error.errorDetail,
                            )
                        )
                    } else {
                        Result.failure(
                            NXPError(
                                NXPInfaceErrorCode.InfaceGatewayNotReached.code,
                                error.errorText,
                                error.errorDetail + "($status)",
                            )
                        )
                    }
                } else {
                    // A JSON body without a JSON "error" child is parsed as a whole by onFailure.
                    onFailure(bodyPlain, responseType)
                }
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Inface request is failure($e)")
            // Any exception, including failures at the !! checks above, is logged and returned as
            // a parse error instead of being thrown to the caller.
            Result.failure(createParseError(responseType))
        }
    }

    /**
     * NXPCustomDeserializeField가 적용되지 않은 경우가 있을 수 있어,
     * 해당 부분을 적용시켜 파싱을 한다.
     */
    internal open fun <T : NXPResponse>onFailure(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            val error = NXPJsonUtil.fromObject(
                convertCustomDeserializeFieldIfNeeded(
                bodyPlain, deserializeRule),
                NXPError::class.java)!!
            Result.failure(error)
        } catch (e: Exception) {
            Result.failure(createParseError(responseType))
        }
    }

    internal open fun <T : NXPResponse>onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            val validSucceedPlainText = bodyPlain
            val response = NXPJsonUtil.fromObject(
                validSucceedPlainText,
                responseType
            )!!
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(createParseError(responseType))
        }
    }

    /**
     * Lets the gateway error object be read as NXPError: its "code", "message" and "data" fields
     * stand in for the error code, text and detail.
     */
    private val gatewayDeserializeRule = object : NXPCustomDeserializeField {
        override val alternateErrorCodeName: String = "code"
        override val alternateErrorTextName: String = "message"
        override val alternateErrorDetailName: String = "data"
    }
}
