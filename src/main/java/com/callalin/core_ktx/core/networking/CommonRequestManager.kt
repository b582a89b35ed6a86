/*
 * Turns a finished OkHttp response into a Result. A 2xx body is parsed into the requested
 * NXPResponse type, and any other status becomes a failure carrying an NXPError. That error is
 * read from the server's JSON body when there is one, and otherwise comes from
 * getErrorCodeByHttpStatus. Any exception along the way, including a null parse result hitting the
 * !!, is logged and returned as the failure from createParseError.
 */
package com.callalin.core_ktx.core.networking

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

internal class CommonRequestManager : NXPNetworkManager() {
    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
    ): Result<T> {
        try {
            val statusCode = response.code
            // ResponseBody.string() consumes the stream, so the body is read once here and the
            // same string is reused for logging and parsing; it is null when the response has no
            // body.
            val responseString = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $responseString")

            if (response.code in 200..299) {
                val responseValue = NXPJsonUtil.fromObject(responseString, responseType)!!

                return Result.success(responseValue as T)
            } else {
                // An empty body or a bare "{}" carries no error fields, so the status code alone
                // decides the error; for example, a 503 with "{}" gives
                // TOYSERVER_INTERNAL_SERVER_ERROR.
                val error = if (responseString.isNullOrEmpty() || responseString == "{}") {
                    getErrorCodeByHttpStatus(statusCode, responseType)
                } else {
                    if (NXPJsonUtil.isJsonString(responseString)) {
                        var jsonString: String
                        responseString.let {
                            // Before Gson reads the body as NXPError with the nulls-serializing
                            // instance, convertCustomDeserializeFieldIfNeeded rewrites it using
                            // deserializeRule.
                            jsonString = convertCustomDeserializeFieldIfNeeded(it, deserializeRule)
                        }

                        // Parse failures are logged and end up as a parse error via the outer catch
                        var errorValue: NXPError? = null
                        try {
                            errorValue = NXPJsonUtil.serializeNullsGson.fromJson(
                                jsonString,
                                object : TypeToken<NXPError>() {}.type
                            )
                        } catch (e: Exception) {
                            ToyLog.e(
                                DefaultCategory.COMMON,
                                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString"
                            )
                        }
                        errorValue!!
                    } else {
                        getErrorCodeByHttpStatus(statusCode, responseType)
                    }
                }

                return Result.failure(error as NXPError)
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Request is failure($e)")
            return Result.failure(createParseError(responseType))
        }
    }
}
