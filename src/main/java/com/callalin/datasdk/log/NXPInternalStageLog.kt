/*
 * Builds the body of an internal stage log: createLogBody copies the public fields into a map
 * under fixed keys, adds the optional ones only when they are set, and merges the result into the
 * inherited logBody. The companion's internalPrevStage is shared by every instance, so each body
 * reports the stage code of the body built just before it, whichever instance built that one.
 */
package com.callalin.datasdk.log

import com.callalin.datasdk.util.NPALogger

class NXPInternalStageLog @JvmOverloads constructor(
    isExternalLog: Boolean = true,
    logType: String = NXPNXLogType.InternalStage.logType,
    summaryType: Int = 2
) : NXPLog(isExternalLog, logType, summaryType) {
    companion object {
        private const val KEY_INTERNAL_STAGE_CODE = "datasdk_stage"
        private const val KEY_INTERNAL_STAGE_PREV_CODE = "datasdk_prevstage"
        private const val KEY_INTERNAL_STAGE_COMMENT = "datasdk_comment"
        private const val KEY_INTERNAL_STAGE_REQUEST_COUNT = "datasdk_requestcount"
        private const val KEY_INTERNAL_STAGE_REQUEST_TIME = "datasdk_requesttime"
        private const val KEY_INTERNAL_STAGE_ELAPSED_TIME = "datasdk_elapsedtime"
        private const val KEY_INTERNAL_STAGE_ERROR_CODE = "datasdk_errorcode"
        private const val KEY_INTERNAL_STAGE_ERROR = "datasdk_errormessage"

        /**
         * Starts at -3, so the first body built in the process reports -3 as its previous stage;
         * after that it holds the stageCode of the last body built.
         */
        private var internalPrevStage: Int = -3
    }

    var stageCode: Int = 0
    var comment: String = ""
    var requestCount: Int = 0
    var requestTime: String? = null
    var elapsedTime: String? = null
    var errorCode = 0
    var error: String? = null

    override fun createLogBody(): Boolean {
        NPALogger.i("setLogBody in $logType")
        val internalStageInfo = mutableMapOf<String, Any>(
            KEY_INTERNAL_STAGE_CODE to stageCode,
            KEY_INTERNAL_STAGE_PREV_CODE to internalPrevStage,
            KEY_INTERNAL_STAGE_COMMENT to comment
        )
        // Zero counts as unset, so a requestCount of 0 is never sent.
        if (requestCount != 0) {
            internalStageInfo[KEY_INTERNAL_STAGE_REQUEST_COUNT] = requestCount
        }
        requestTime?.let {
            internalStageInfo[KEY_INTERNAL_STAGE_REQUEST_TIME] = it
        }
        elapsedTime?.let {
            internalStageInfo[KEY_INTERNAL_STAGE_ELAPSED_TIME] = it
        }
        // errorCode is written only together with a non-null error, so an error code set without a
        // message is dropped.
        error?.let {
            internalStageInfo[KEY_INTERNAL_STAGE_ERROR_CODE] = errorCode
            internalStageInfo[KEY_INTERNAL_STAGE_ERROR] = it
        }

        // Updated only after the map has captured the old value, so the body carries the previous
        // stage rather than its own.
        internalPrevStage = stageCode
        logBody.putAll(internalStageInfo)
        return true
    }
}
