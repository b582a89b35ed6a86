package com.callalin.datasdk

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.internal.NXPInternalStageManager
import com.callalin.datasdk.log.NXPInitializeLog
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.log.NXPNXLogType
import com.callalin.datasdk.log.NXPOnlyOnceLog
import com.callalin.datasdk.log.NXPRequestLog
import com.callalin.datasdk.util.NPAConvertUtil
import com.callalin.datasdk.util.NPALogger
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.platform.stat.analytics.core.NPAContextManager
import com.callalin.platform.stat.analytics.core.NPALogSendWorker
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo
import com.callalin.platform.stat.analytics.storage.NPADatabase
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl
import java.util.concurrent.TimeUnit

/**
 * Builds the logs and requests that NXDAnalytics hands to the handler thread, and sets up the log
 * info, storage and collector address on initialize. A log refused here carries its error in
 * toyErrorCode and summary type 1; a valid one has SUCCESS and summary type 2.
 */
class NXDAnalyticsManager private constructor() {

    companion object {
        private val instance = NXDAnalyticsManager()

        @JvmStatic
        fun getInstance(): NXDAnalyticsManager = instance
    }

    private fun isReservedType(logType: String): Boolean = listOf(
        "initialize", "stability", "Mobile_Funnel", "NXLog_DevLog", "NXLog_SdkSummary", "Info_User",
        "NXLog_DeviceSensor", "NXLog_InputEventSequenceM", "NXLog_Exception"
    ).any { logType.equals(it, ignoreCase = true) }

    /**
     * Applies the manifest meta-data switches; a missing key keeps the current value.
     */
    private fun setMetaDataValue(context: Context) {
        try {
            val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            val systemInfo = NPASystemInfo.getInstance()
            systemInfo.setSystemSnapshotOn(metaData?.getBoolean("com.callalin.platform.AnalyticsSystemSnapshotOn", true) ?: true)
            NXPInternalStageManager.isInternalStageOn = metaData?.getBoolean(
                NXPInternalStageManager.META_KEY_INTERNAL_STAGE_ON, NXPInternalStageManager.isInternalStageOn
            ) ?: NXPInternalStageManager.isInternalStageOn
            NPAOfflineInfo.getInstance().isOfflineModeOn = metaData?.getBoolean("com.callalin.platform.AnalyticsOfflineModeOn", false) ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            NPALogger.e("Exception in MetaData Setting : $e")
        }
    }

    /**
     * False when the service id is missing or no log key can be created.
     */
    fun initialize(app: Application, gameClientInfo: NXDGameClientInfo): Boolean {
        if (gameClientInfo.serviceId.isNullOrEmpty()) {
            NPALogger.w("Parameter is Empty! You have to fill in Parameter(Context, NXDGameClientInfo)!")
            return false
        }
        val clientInfo = NXDGameClientInfo(gameClientInfo)
        val context = app.applicationContext
        NPAContextManager.getInstance().context = context
        setMetaDataValue(context)

        val logInfo = NPALogInfo.getInstance()
        logInfo.setTestcaseid(NPAConvertUtil.convertToLong(clientInfo.customConfig?.get("testcaseid")))
        // NXPNXLog passes the offline-mode setting in the custom config; it overrides the meta-data.
        clientInfo.customConfig?.get("offlineMode")?.let {
            NPAOfflineInfo.getInstance().isOfflineModeOn = it.toString().toBoolean()
        }

        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(context))

        val region = clientInfo.regionDomain
        if (!region.isNullOrEmpty()) {
            NPALogger.d("Set Region Domain : $region")
            NPALogSendWorker.setDomain(region, NPALogSendWorker.PRIORITY_HIGH_LEVEL)
        }

        NPASystemInfo.setAppLocale(clientInfo.appLocale)
        NPASystemInfo.getInstance().initialize(context)
        logInfo.initialize(context, clientInfo.info())
        NXPInternalStageManager.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO)

        val initLogKey = NPALogRepositoryImpl.getInstance().createLogKey()
        if (initLogKey == -1L) {
            return false
        }
        NPALogger.i("create init log key (sessionId value) : $initLogKey")
        logInfo.setCurrentLogKey(initLogKey)
        return true
    }

    fun getInitializeLog(): NXPInitializeLog = NXPInitializeLog()

    fun getErrorLog(errorCode: Int, errorReason: String?): NXPLog {
        val valid = errorCode != -9999
        if (!valid) NPALogger.e("You not use this error code!")
        return NXPLog(false, NXPNXLogType.Stability.logType, if (valid) 2 else 1,
            mutableMapOf("errorcode" to errorCode, "comment" to errorReason)).apply {
            toyErrorCode = if (valid) NXDErrorUtil.SUCCESS else NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE
        }
    }

    fun getStageLog(stageCode: Int, stageDetail: String?): NXPLog {
        val valid = stageCode != -9999
        if (!valid) NPALogger.e("You not use this stage code!")
        return NXPLog(false, NXPNXLogType.Stability.logType, if (valid) 2 else 1,
            mutableMapOf("stagecode" to stageCode, "comment" to stageDetail)).apply {
            toyErrorCode = if (valid) NXDErrorUtil.SUCCESS else NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE
        }
    }

    /**
     * A null funnel info is valid; one that is no JSON object is refused.
     */
    fun getFunnelLog(funnelName: String?, funnelInfo: String?): NXPLog {
        var errorCode = NXDErrorUtil.SUCCESS
        var map: Map<String, Any?>? = null
        if (funnelName.isNullOrEmpty()) {
            NPALogger.e("Funnel Name is empty! You have to fill in funnel name!")
            errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE
        } else if (funnelInfo != null) {
            map = NPAConvertUtil.fromJson(funnelInfo)
            if (map == null) errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP
        }
        val code = if (errorCode == NXDErrorUtil.SUCCESS) 2 else 1
        return NXPLog(false, NXPNXLogType.Funnel.logType, code,
            mutableMapOf("funnelname" to funnelName, "funnelinfo" to map)).apply { toyErrorCode = errorCode }
    }

    /**
     * Real types get the prefix "OncePerKeyLog_"; a missing type becomes "null_type".
     */
    fun getOnlyOnceLog(key: String?, jsonValue: String?): NXPOnlyOnceLog {
        var errorCode = NXDErrorUtil.SUCCESS
        var map: MutableMap<String, Any?>? = null
        var type = key
        if (type.isNullOrEmpty()) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!")
            errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE
            type = "null_type"
        } else if (jsonValue.isNullOrEmpty()) {
            NPALogger.e("Log Body is null or empty! You have to fill in body")
            errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO
        } else {
            map = NPAConvertUtil.fromJson(jsonValue)
            if (map == null) errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP
        }
        if (type != "null_type") type = "OncePerKeyLog_$type"
        return NXPOnlyOnceLog(type, if (errorCode == NXDErrorUtil.SUCCESS) 2 else 1, map).apply { toyErrorCode = errorCode }
    }

    /**
     * Reserved SDK types and bodies that are no JSON object are refused; no body is a log with no fields.
     */
    fun getCustomLog(key: String?, jsonValue: String?): NXPLog {
        var errorCode = NXDErrorUtil.SUCCESS
        var map: MutableMap<String, Any?>? = null
        var type = key
        if (type.isNullOrEmpty()) {
            NPALogger.e("Log Type is null or empty!")
            errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE
            type = "null_type"
        } else if (isReservedType(type)) {
            NPALogger.e("Log Type already exits")
            errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE
        } else if (!jsonValue.isNullOrEmpty()) {
            map = NPAConvertUtil.fromJson(jsonValue)
            if (map == null) errorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP
        }
        return NXPLog(true, type, if (errorCode == NXDErrorUtil.SUCCESS) 2 else 1, map).apply { toyErrorCode = errorCode }
    }

    /**
     * Refused when the level is below the set dev log level or either one is OFF (99999).
     */
    fun getDevLog(level: Int, message: String?): NXPLog {
        val logLevel = NPALogInfo.getInstance().getDevLogLevel()
        val errorCode = when {
            logLevel > level || logLevel == NXDAnalytics.DevLogLevel.OFF.value || level >= NXDAnalytics.DevLogLevel.OFF.value -> {
                NPALogger.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!")
                NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG
            }
            message.isNullOrEmpty() -> {
                NPALogger.e("Your message is empty!")
                NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_MESSAGE
            }
            else -> NXDErrorUtil.SUCCESS
        }
        return NXPLog(false, NXPNXLogType.DevLog.logType, if (errorCode == NXDErrorUtil.SUCCESS) 2 else 1,
            mutableMapOf("level" to level, "message" to message)).apply { toyErrorCode = errorCode }
    }

    fun getExtraBodyInfo(key: String, value: String?): NXPRequestLog = NXPRequestLog().apply {
        this.key = key
        this.value = value
    }

    fun getExtraCommonInfo(key: String): NXPRequestLog = NXPRequestLog().apply { this.key = key }

    fun getExtraCommonInfo(key: String, value: String?): NXPRequestLog = NXPRequestLog().apply {
        this.key = key
        this.value = value
    }

    /**
     * The game's extras together with the memory state of the process.
     */
    fun getSystemSnapshotLog(value: Any?): NXPLog {
        val runtime = Runtime.getRuntime()
        return NXPLog(false, NXPNXLogType.SystemSnapshot.logType, 2, mutableMapOf(
            "extras" to value,
            "maxmemory" to runtime.maxMemory(),
            "totalmemory" to runtime.totalMemory(),
            "freememory" to runtime.freeMemory()
        )).apply { toyErrorCode = NXDErrorUtil.SUCCESS }
    }

    fun getInfoUserLog(key: String, value: Any?): NXPRequestLog = NXPRequestLog().apply {
        this.key = key
        this.value = value
    }

    /**
     * Null for a period of 0 or less or a missing unit.
     */
    fun getLogSendInfo(sendPeriod: Long, timeUnit: TimeUnit?): NXPRequestLog? {
        if (sendPeriod <= 0 || timeUnit == null) {
            NPALogger.e("period value Error! or TimeUnit null value!")
            return null
        }
        return NXPRequestLog().apply {
            requestData = mapOf("external_period" to sendPeriod, "external_timeunit" to timeUnit)
        }
    }

    /**
     * A header field as it would be sent now; the per-log fields give null.
     */
    fun getFieldValue(key: String?): String? {
        if (key.isNullOrEmpty()) {
            NPALogger.e("Key Null or Empty")
            return null
        }
        if (key == "sequenceno" || key == "typeseqno" || key == "createdate" || key == "type") {
            NPALogger.e("You could not use these key(sequenceno, typeseqno, createdate, type). Your key : $key")
            return null
        }
        val header = NXPLog().apply { createLogHeader(counted = false) }.logHeader
        header["timesync"] = NPATimeManager.getInstance().isTimeSync()
        return header[key]?.let { "$it" }
    }
}
