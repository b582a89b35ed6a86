/*
 * Builds NXPError values for three kinds of failure: a response that cannot be converted, an HTTP
 * status with no usable error body, and an IOException raised by a request. Each builder picks an
 * NXPErrorCode and fills errorText and errorDetail. Only the connection builder localizes
 * errorText, using the locale read from NXToyCommonPreferenceController. Parse errors and
 * unrecognised IOExceptions are logged at error level, and the three known connection failures at
 * debug level.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.assembledParameters
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The message names the expected class; for a class Foo it ends "Can not convert response to 'Foo'
 * class". It is both logged and used as errorText under PARSE_ERR1.
 */
internal fun createParseError(responseType: Class<out NXPResponse>): NXPError {
    val errorMessage =
        "Fail to convert response. Can not convert response to '${responseType.simpleName}' class"
    ToyLog.e(DefaultCategory.COMMON, errorMessage)
    return NXPError(NXPErrorCode.PARSE_ERR1.code, errorMessage)
}

/**
 * Branches are tested in order against upper bounds only, so any code below 300, 1xx included,
 * gets SUCCESS. For example, 302 gives NEED_ADDITIONAL_ACTION, 404 gives UNKNOWN_ERROR, 503 gives
 * TOYSERVER_INTERNAL_SERVER_ERROR, and 600 or above gives INVALID_ARGS with the response class
 * name in errorText.
 */
internal fun getErrorCodeByHttpStatus(statusCode: Int, responseType: Class<out NXPResponse>): NXPError {
    return when {
        statusCode < 300 -> NXPError(
            errorCode = NXPErrorCode.SUCCESS.code,
            errorText = "Need to redirection.",
            errorDetail = "Request success but need to redirection. Please check network manager",
        )
        statusCode < 400 -> NXPError(
            errorCode = NXPErrorCode.NEED_ADDITIONAL_ACTION.code,
            errorText = "Need to additional action.",
            errorDetail = "Request success but need to additional action. Please check network manager",
        )
        statusCode < 500 -> NXPError(
            errorCode = NXPErrorCode.UNKNOWN_ERROR.code,
            errorText = "Unknown request type.",
            errorDetail = "${NXPNetworkManager::class.java.simpleName} can not make error result, due to unknown request type.",
        )
        statusCode < 600 -> NXPError(
            errorCode = NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code,
            errorText = "Internal server error.",
            errorDetail = "Request success but toy internal server error. Please Check Toy server environment.",
        )
        else -> NXPError(
            errorCode = NXPErrorCode.INVALID_ARGS.code,
            errorText = "${responseType.simpleName} Unknown error",
            errorDetail = "Please Check toy's network manager",
        )
    }
}

internal fun createConnectionError(nxpRequest: NXPRequest, e: IOException): NXPError {
    // The region is read once per call and passed to convertLocalizedErrorText in every branch.
    val region: String = NXToyCommonPreferenceController.getInstance().getLocale()
    // Only these three exception types get their own code; any other IOException, including other
    // SocketException kinds, falls to the UNKNOWN_ERROR branch.
    return when (e) {
        is SocketTimeoutException -> {
            // The timeout detail embeds the whole exception via toString, while the unknown-host
            // and connect branches below differ in whether they use e or e.message.
            ToyLog.d(message = "Catch Network time out, Please check your network environment. ")
            val errorCode = NXPErrorCode.NETWORK_TIMEOUT
            NXPError(
                errorCode = errorCode.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(region, errorCode),
                errorDetail = "${NXPNetworkManager::class.java.simpleName} " +
                        "catch Network time out exception, Please check your network " +
                        "environment. : $e",
            )
        }
        is UnknownHostException -> {
            ToyLog.d(message = "Catch Network unavailable exception, Please check your network environment. ${e.message}")
            val errorCode = NXPErrorCode.NETWORK_UNAVAILABLE
            NXPError(
                errorCode = errorCode.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(region, errorCode),
                errorDetail = "${NXPNetworkManager::class.java.simpleName} " +
                        "catch unknown host exception, Please check your network " +
                        "environment. : ${e.message}",
            )
        }
        is ConnectException -> {
            ToyLog.d(message = "Catch Connect exception, Please check Toy Server environment. ${e.message}")
            val errorCode = NXPErrorCode.NETWORK_CONNECTION_LOST
            NXPError(
                errorCode = errorCode.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(region, errorCode),
                errorDetail = "${NXPNetworkManager::class.java.simpleName} " +
                        "catch Connection exception, Please check Toy Server environment.: $e",
            )
        }
        else -> {
            // This is the only branch that logs the full request URL, built from baseUrl, path and
            // assembledParameters(). It also keeps the stack trace in underlyingError, which is
            // @Transient, so Gson leaves it out when serializing.
            ToyLog.e(
                DefaultCategory.COMMON,
                "Fail to convert error response. UnknownError. request:${nxpRequest.baseUrl}${nxpRequest.path}${nxpRequest.assembledParameters()}, okHttpError:$e"
            )
            val errorCode = NXPErrorCode.UNKNOWN_ERROR
            NXPError(
                errorCode = errorCode.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(region, errorCode),
                errorDetail = "${NXPNetworkManager::class.java.simpleName} " +
                        "catch exception, Please check environment.: $e",
                underlyingError = e.stackTraceToString(),
            )
        }
    }
}
