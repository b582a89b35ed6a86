package com.callalin.datasdk

import android.app.Application

import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPAMsgHandlerThread
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.feature.logfilter.NPALogFilterManager
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.util.NPAEmptyUtil
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.datasdk.util.NXDLogger

import java.util.concurrent.TimeUnit

object NXDAnalytics {

    private val stateManager: NPAStateManager by lazy { NPAStateManager.getInstance() }

    /**
     * By-lazy access is synchronized, so only the first caller creates and starts the handler
     * thread. startAndWait blocks that caller until the thread is running, so onHandledLog never
     * reaches a thread that has not started.
     */
    val msgHandlerThread: NPAMsgHandlerThread by lazy {
        val tempThread = NPAMsgHandlerThread.getInstance()
        NXDLogger.d("initialized NPAMsgHandlerThread")
        tempThread.startAndWait()
        tempThread
    }

    /**
     * Dev log levels
     */
    enum class DevLogLevel(val value: Int) {
        TRACE(1),
        DEBUG(2),
        INFO(3),
        WARN(4),
        ERROR(5),
        FATAL(6),
        OFF(99999)
    }

    /**
     * Assign a user's data to the 'infoUser' log body
     * @param key an info_user log body's key
     * @param value an info_user log body's value
     * @param callback optional result callback
     */
    fun assignInfoUser(key: String?, value: Any?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("AssignInfoUser() called by DataSDK")

        // The ready check runs before argument checks, so an uninitialized SDK reports
        // NXLOG_NOT_INITIALIZE even when the key is also invalid.
        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }

        if (NPAEmptyUtil.isNull(value)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getInfoUserLog(key, value)
        if (NPAEmptyUtil.isNull(log)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER)
            return
        }

        // The callback is attached to the log, so on this path it is reported only after the
        // handler thread takes the log, not by this method.
        log.setCallback(callback)
        // The first argument of onHandledLog selects the handling. Here 10 adds to infoUser, and 7
        // is shared by every enqueue method.
        msgHandlerThread.onHandledLog(10, log)
    }

    /**
     * Enqueue a dev log.
     * @param level the dev log's level
     * @param msg the dev log's message
     * @param callback optional result callback
     */
    fun enqueueDevLog(level: Int, msg: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueDevLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // Level and message are not checked here; null or out-of-range input goes straight to the
        // manager.
        val log = NXDAnalyticsManager.getInstance().getDevLog(level, msg)
        log.setCallback(callback)
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * Enqueue an error log.
     * @param errCode the error code
     * @param errMsg the error message
     * @param callback optional result callback
     */
    fun enqueueErrorLog(errCode: Int, errMsg: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueErrorLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getErrorLog(errCode, errMsg)
        log.setCallback(callback)
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * Enqueue a funnel log.
     * @param event the funnel event
     * @param step the step to be recorded to the event
     * @param callback optional result callback
     */
    fun enqueueFunnelLog(event: String?, step: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueFunnelLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getFunnelLog(event, step)
        log.setCallback(callback)
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * Enqueue a custom log.
     * @param logName the log type
     * @param logBody the log body
     * @param callback optional result callback
     */
    fun enqueueLog(logName: String?, logBody: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getCustomLog(logName, logBody)
        log.setCallback(callback)
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * Enqueue a log that is sent only once per type.
     * @param logName the log type
     * @param logBody the log body
     * @param callback optional result callback
     */
    fun enqueueLogOnlyOnce(logName: String?, logBody: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueLogOnlyOnce() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val nxLog = NXDAnalyticsManager.getInstance().getOnlyOnceLog(logName, logBody)

        // summary type 2: only-once log, skipped when its type was already recorded
        if (nxLog.summaryType == 2) {
            // checkAndSetOnlyOnceType records the type as it checks it. The type therefore counts
            // as sent from this point, before the handler thread has the log.
            val isNewType = nxLog.checkAndSetOnlyOnceType(logName)

            if (isNewType == false) {
                NXDLogger.w("Containers already have that type! Type : $logName")
                // A duplicate reports SUCCESS rather than an error, so callers cannot tell a
                // skipped log from a queued one.
                NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.SUCCESS)

                return
            }
        }

        nxLog.setCallback(callback)
        msgHandlerThread.onHandledLog(7, nxLog)
    }

    /**
     * Enqueue a stage log.
     * @param stage the stage as integer
     * @param extra the extra data
     * @param callback optional result callback
     */
    fun enqueueStageLog(stage: Int, extra: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueStageLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getStageLog(stage, extra)
        log.setCallback(callback)
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * Enqueue a system information log.
     * @param extra the extra data
     * @param callback optional result callback
     */
    fun enqueueSystemInfoLog(extra: Any?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("EnqueueSystemInfoLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // When system snapshots are off, the call is refused with NXLOG_META_OFF_SEND_LOG before
        // any log is built.
        if (!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_META_OFF_SEND_LOG)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getSystemSnapshotLog(extra)
        if (NPAEmptyUtil.isNull(log)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER)
            return
        }

        log.setCallback(callback)
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * Return the value of common field.
     * @param key common field key
     * @return the common field's value, or null if not initialized
     */
    fun getCommonField(key: String?): String? {
        if (!stateManager.isReadyState()) {
            // Before initialization this returns null, the same result as a missing field.
            return null
        }

        return NXDAnalyticsManager.getInstance().getFieldValue(key)
    }

    /**
     * The log processing result.
     */
    val processingResult: Map<String, Any>
        get() {
            // Unlike most members, this has no ready-state check and can be read at any time.
            NXDLogger.i("ProcessingResult() called by DataSDK")

            return NPALogProcessingResult.getInstance().getProcessingResult()
        }

    /**
     * Initialize
     * @param app android application
     * @param gameClientInfo initialize info
     */
    fun initialize(app: Application, gameClientInfo: NXDGameClientInfo) {
        NXDLogger.initLogcatLevel(app.applicationContext)

        // A second initialize while ready is ignored and logged, and no state change happens.
        if (stateManager.isReadyState()) {
            NXDLogger.e("DataSDK is already initializing!")
            return
        }

        // State 1 is set before the manager initializes. On failure it drops to -1, and it reaches
        // 2 only after the initialize log is handed over.
        stateManager.setCurrentState(1)
        NXDLogger.i("Initialize() called by DataSDK")

        if (!NXDAnalyticsManager.getInstance().initialize(app, gameClientInfo)) {
            stateManager.setCurrentState(-1)
            return
        }

        val initLog = NXDAnalyticsManager.getInstance().getInitializeLog()
        // Message type 0 sends a plain initialize log. It becomes 1 only when a custom config is
        // present and attached.
        var messageType = 0

        gameClientInfo.customConfig?.let {
            messageType = 1
            initLog.setCustomConfig(it)
        }

        // The initialize log is handed to the handler thread before state 2 is set, so logs from
        // calls gated on the ready state are handed over after it.
        msgHandlerThread.onHandledLog(messageType, initLog)

        stateManager.setCurrentState(2)
    }

    /**
     * Register a common field filter.
     * @param filter a filter string
     * @param value a filter value in NXDFieldFilterType type
     */
    fun presetCommonFieldFilter(filter: String?, value: NXDFieldFilterType?): Boolean = NPALogFilterManager.addFilterKey(filter, value)

    /**
     * Delete extra information from the extra common field
     * @param key key of extra common field
     * @param callback optional result callback
     */
    fun removeExtraCommonField(key: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("RemoveExtraCommonField() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getExtraCommonInfo(key)
        if (NPAEmptyUtil.isNull(log)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER)
            return
        }

        log.setCallback(callback)
        // Code 14 removes the extra common field, and code 13 in setExtraCommonField sets it.
        msgHandlerThread.onHandledLog(14, log)
    }

    /**
     * Remove the infoUser log body.
     * @param callback optional result callback
     */
    fun removeInfoUserLogBody(callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("RemoveInfoUserLogBody() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // An empty NXPLog only carries the callback; code 11 alone selects the removal.
        val log = NXPLog()
        log.setCallback(callback)
        msgHandlerThread.onHandledLog(11, log)
    }

    /**
     * Restart the log sender with a new period.
     * @param timeout the sender's period
     * @param unit the period's time unit
     */
    fun restartLogSender(timeout: Long, unit: TimeUnit?): Boolean {
        if (!stateManager.isReadyState()) {
            return false
        }

        // The timeout and unit are passed through unchecked. A null result from the manager yields
        // false.
        val logSendInfo = NXDAnalyticsManager.getInstance().getLogSendInfo(timeout, unit)

        if (NPAEmptyUtil.isNull(logSendInfo)) {
            return false
        }

        msgHandlerThread.onHandledLog(12, logSendInfo)
        NXDLogger.i("DataSDK call to restart LogSender period!")

        // true means the request was handed to the handler thread, not that the sender has already
        // restarted.
        return true
    }

    /**
     * Register appLocale in NPALogInfo.
     * @param appLocale set appLocale
     */
    fun setAppLocale(appLocale: String) {
        NXDLogger.i("setAppLocale() called by DataSDK, AppLocale = $appLocale")

        // Before initialization the locale is silently dropped and no error is reported.
        if (!stateManager.isReadyState()) {
            return
        }

        // The locale is written to both NPALogInfo and NPASystemInfo so that both stay in sync.
        NPALogInfo.putGameClientInfo("applocale", appLocale)
        NPASystemInfo.setAppLocale(appLocale)
    }

    /**
     * Update current game state.
     * @param state the current game state
     * @param callback optional result callback
     */
    fun setCurrGameState(state: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("SetCurrGameState() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // The game state is stored as an extra body entry under "nasdk_gamestate"; code 6 handles
        // it.
        val log = NXDAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", state)
        if (NPAEmptyUtil.isNull(log)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER)
            return
        }

        log.setCallback(callback)
        msgHandlerThread.onHandledLog(6, log)
    }

    /**
     * Set the dev log level.
     * @param level the dev log level
     * @param callback optional result callback
     */
    fun setDevLogLevel(level: Int, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("setDevLogLevel() called by DataSDK, Set Level : $level")

        // This has no ready-state check, so the level can be set before initialize. SUCCESS is
        // always reported.
        NPALogInfo.getInstance().setDevLogLevel(level)
        NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.SUCCESS)
    }

    /**
     * Set extra common field data.
     * @param key data type as String
     * @param value data value as String
     * @param callback optional result callback
     */
    fun setExtraCommonField(key: String?, value: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("SetExtraCommonField() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }

        // Unlike setUserExtraInfo, an empty value is rejected here, not just a null one.
        if (value.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getExtraCommonInfo(key, value)
        if (NPAEmptyUtil.isNull(log)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER)
            return
        }

        log.setCallback(callback)
        msgHandlerThread.onHandledLog(13, log)
    }

    /**
     * Set user extra info key-data.
     * @param key extra info's key
     * @param value extra info's value
     * @param callback optional result callback
     */
    fun setUserExtraInfo(key: String?, value: String?, callback: NXDCallbackManager.Callback? = null) {
        NXDLogger.i("SetUserExtraInfo() called by DataSDK")

        if (!stateManager.isReadyState()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }

        if (NPAEmptyUtil.isNull(value)) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }

        // This call goes straight to NPAUserManager with the callback instead of through the
        // handler thread.
        NPAUserManager.setUserExtraInfo(key, value, callback)
    }

    /**
     * Before initialization the call is ignored without any report. A null info clears the stored
     * user info instead of being rejected.
     */
    fun setUserInfo(info: NXDUserInfo?) {
        NXDLogger.i("SetUserInfo() called by DataSDK")

        if (!stateManager.isReadyState()) {
            return
        }

        if (info == null) {
            NPAUserManager.clearUserInfo()
            return
        }

        NPAUserManager.setUserInfo(info)
    }
}
