/*
 * Turns an NXDErrorUtil code into an NXDAnalyticsResult and hands it to an optional Callback.
 * callbackHandler derives success from the code, createAnalyticsResult fills the result, and
 * getErrorText supplies message text for failures only.
 */
package com.callalin.datasdk.core

import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.util.NXDErrorUtil

object NXDCallbackManager {

    fun interface Callback {
        fun onResult(result: NXDAnalyticsResult)
    }

    /**
     * Does nothing when callback is null; success is true only for NXDErrorUtil.SUCCESS, so any
     * other code, UNKNOWN_ERROR included, reports failure.
     */
    fun callbackHandler(callback: Callback?, errorCode: NXDErrorUtil) {
        callback?.onResult(
            createAnalyticsResult(
                success = (errorCode == NXDErrorUtil.SUCCESS),
                errorCode = errorCode
            )
        ) ?: return
    }

    fun createAnalyticsResult(success: Boolean, errorCode: NXDErrorUtil): NXDAnalyticsResult {
        return NXDAnalyticsResult().apply {
            this.success = success
            // On success, errorCode and errorText keep NXDAnalyticsResult's own initial values,
            // even if a non-success code was passed in with success = true.
            if (!success) {
                this.errorCode = errorCode.code
                errorText = getErrorText(errorCode)
            }
        }
    }

    /**
     * Any code without a branch here, SUCCESS included, yields an empty message.
     */
    private fun getErrorText(util: NXDErrorUtil): String {
        return when (util) {
            NXDErrorUtil.NXLOG_NOT_INITIALIZE -> "NXLog initialization process not completed."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER -> "Parameter is invalid"
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE -> "Parameter key or type is null or empty."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO -> "Parameter value or info is null or empty."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP -> "Parameter info failed to convert string to map."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG -> "Dev log level is OFF or lower than Setting Level."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_MESSAGE -> "Developed Message is null or empty."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE -> "Log Code is invalid."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE -> "Type is not defined."
            NXDErrorUtil.NXLOG_DB_ENQUEUE_FAILED -> "The task of enqueuing logs to the database has failed."
            NXDErrorUtil.NXLOG_USER_NOT_LOGIN -> "User is not logged in."
            NXDErrorUtil.NXLOG_META_OFF_SEND_LOG -> "Meta of send log is off."

            NXDErrorUtil.UNKNOWN_ERROR -> "Unknown Error"
            else -> ""
        }
    }
}
