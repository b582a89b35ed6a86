/*
 * Turns an OkHttp response into a Result: 2xx bodies parse into the requested type, JSON error
 * bodies parse into NXPError via this class's alternate field names, and other errors fall back to
 * a status-based error.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**  Class    Name : NXPIncartRequestManager.kt
 */

class NXPIncartRequestManager : NXPNetworkManager() {

    override val deserializeRule = object : NXPCustomDeserializeField {
        override val alternateErrorCodeName: String   = "error_code"
        override val alternateErrorTextName: String   = "error_message"
        override val alternateErrorDetailName: String = "error_name"
    }

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {

        try {
            val code = response.code
            // Read once into body, since it is used again for both logging and parsing.
            val body = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $body")

            if (code in 200..299) {
                return Result.success(NXPJsonUtil.fromObject(body, responseType)!!)

            } else {

                // An empty body, "{}" or non-JSON text such as an HTML 500 page goes to the
                // status-based error instead.
                if (!body.isNullOrEmpty() && body != "{}" && NXPJsonUtil.isJsonString(body)) {
                    val temp = convertCustomDeserializeFieldIfNeeded(body, deserializeRule)
                    val err = NXPJsonUtil.fromObject(temp, NXPError::class.java)!!
                    return Result.failure(err)

                } else {
                    return Result.failure(getErrorCodeByHttpStatus(code, responseType))
                }
            }
        } catch (e: Exception) {
            // Also covers body-read failures and the !! throws above.
            return Result.failure(createParseError(responseType))
        }
    }
}
