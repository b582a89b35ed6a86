package com.callalin.platform.stat.analytics;

import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A single-element enum acts as the process-wide singleton. getInstance and INSTANCE refer to the
 * same object.
 */
public enum  NPAnalytics {
    INSTANCE;

    private NPAMsgHandlerThread msgHandlerThread;

    /**
     * Each level passes messages at or above its own value. OFF is 99999, which is above every
     * defined level (1 to 6), so nothing passes.
     */
    public interface DevLogLevel {
        /**
         * Off all logs.
         */
        int OFF = 99999;
        /**
         * Show logs level {TRACE} or higher.
         */
        int TRACE = 1;
        /**
         * Show logs level {DEBUG} or higher.
         */
        int DEBUG = 2;
        /**
         * Show logs level {INFO} or higher.
         */
        int INFO = 3;
        /**
         * Show logs of level {WARN} or higher.
         */
        int WARN = 4;
        /**
         * Show logs of level {ERROR} or higher.
         */
        int ERROR = 5;
        /**
         * Show logs of level {FATAL} or higher.
         */
        int FATAL = 6;
    }

    /**
     * <p>Returns a NPAnalytics singleton object</p>
     * @return a NPAnalytics singleton object
     */
    public static NPAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * <p>Assign a key and value to the user info log</p>
     *
     * @param eventName key of the user info.
     * @param eventBody value of the user info.
     * @param callback if no callback object received, it can also be null.
     */
    public void assignInfoUser(final String eventName, final Object eventBody,
                               final NPACallbackManager.Callback callback) {
        NPALogger.i("AssignInfoUser() called by NexonAnalyticsSDK");

        // Every callback-taking entry point checks readiness first and reports the failure through
        // the callback instead of throwing. Because of this order, an uninitialized SDK answers
        // NXLOG_NOT_INITIALIZE even when the arguments are also invalid.
        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(eventName)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Only null is rejected here. An empty or blank body is accepted, unlike
        // setExtraCommonField, which also rejects an empty string.
        if (NPAEmptyUtil.isNull(eventBody)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getInfoUserLog(eventName, eventBody);
        if(NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        // The callback is attached to the log rather than invoked here. The final result for a
        // valid call is reported later, from wherever the handler thread completes the log.
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(10, log);
    }

    /**
     * <p>Save dev_log</p>
     * @param severity severity level. can get this enumeration value.
     *                 {@link DevLogLevel#TRACE}, {@link DevLogLevel#DEBUG},
     *                 {@link DevLogLevel#INFO}, {@link DevLogLevel#WARN},
     *                 {@link DevLogLevel#ERROR}, {@link DevLogLevel#FATAL}
     * @param message message in log.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueDevLog(final int severity, final String message,
                              final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueDevLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // Unlike assignInfoUser, the log returned here is not null-checked. Parameter validation,
        // if any, happens inside the manager.
        NPALog log = NPAnalyticsManager.getInstance().getDevLog(severity, message);
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Save error_log</p>
     * @param errorCode the kind of error.
     * @param comment optional comment in log.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueErrorLog(final int errorCode, final String comment,
                                final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueErrorLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log =
                NPAnalyticsManager.getInstance().getErrorLog(errorCode, comment);
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Save funnel log</p>
     * @param category funnel category.
     * @param step current step.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueFunnelLog(final String category, final String step,
                                 final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getFunnelLog(category, step);
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Save custom log</p>
     * @param logType log type.
     * @param jsonBody log body.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueLog(final String logType, final String jsonBody,
                           final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getCustomLog(logType, jsonBody);
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Saves the log once(This method prevents duplicate recording)</p>
     * @param logType log type.
     * @param jsonBody log body.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueLogOnlyOnce(final String logType, final String jsonBody,
                           final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // A duplicate once-only type is dropped here, before anything is queued, yet the callback
        // still gets SUCCESS. Callers cannot tell a skipped record from one that was sent. The
        // check runs only for summary type 2. Other summary types always go through to the handler
        // thread.
        NPAOnlyOnceLog log = NPAnalyticsManager.getInstance().getOnlyOnceLog(logType, jsonBody);
        // summary type 2: the log type is recorded only once
        if(log.getSummaryType() == 2 && !log.checkAndSetOnlyOnceType(logType)) {
            NPALogger.w("Containers already have that type! Type : " + logType);
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
            return;
        }
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Save custom log as nx log</p>
     * @param logType log type.
     * @param jsonBody log body.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueNxLog(final String logType, final String jsonBody,
                             final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueNxLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getCustomLog(logType, jsonBody);
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Save stage_log</p>
     * @param stageCode current stage code.
     * @param comment optional comment in log.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueStageLog(final int stageCode, final String comment,
                                final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueStageLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log =
                NPAnalyticsManager.getInstance().getStageLog(stageCode, comment);
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Save system snapshot log</p>
     * @param eventBody body of system snapshot.
     * @param callback if no callback object received, it can also be null.
     */
    public void enqueueSystemInfoLog(final Object eventBody,
                                     final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // The snapshot switch is checked before the log is built. When it is off, the caller gets
        // NXLOG_META_OFF_SEND_LOG and no log is created.
        if(!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_META_OFF_SEND_LOG);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getSystemSnapshotLog(eventBody);
        if(NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, log);
    }

    /**
     * <p>Return the value of a common field.</p>
     *
     * @param fieldName a common field, The name describing the value.
     * @return common field value.
     */
    public String getCommonField(final String fieldName) {
        // Returns null before initialization. A null result is therefore ambiguous between "not
        // ready" and whatever the manager returns for an unknown field.
        if(!NPAStateManager.getInstance().isReadyState()) {
            return null;
        }

        return NPAnalyticsManager.getInstance().getFieldValue(fieldName);
    }

    /**
     * <p>Dev_log print level. returns a {@link DevLogLevel} values.</p>
     *
     * @return {@link DevLogLevel} values.
     */
    public int getDevLogLevel() {
        return NPALogInfo.getInstance().getDevLogLevel();
    }

    /**
     * The handler thread is created and started on first use. The first caller blocks until
     * startAndWait returns, so that caller may see a delay that later calls do not.
     */
    public NPAMsgHandlerThread getMsgHandlerThread() {
        if(msgHandlerThread==null) {
            msgHandlerThread = NPAMsgHandlerThread.getInstance();
            msgHandlerThread.startAndWait();
        }
        return msgHandlerThread;
    }

    /**
     * <p>NPAnalytics module returns the current state of the updated data.</p>
     *
     * @return process result in {@link NPALogProcessingResult}.
     */
    public Map<String, Object> getProcessingResult() {
        // No readiness check. The result can be read at any time, including before initialize.
        NPALogger.i("getProcessingResult() called by NexonAnalyticsSDK");

        return NPALogProcessingResult.getInstance().getProcessingResult();
    }

    /**
     * <p>Initialize all modules. Do it once in the life cycle of the Application.</p>
     *
     * @param application Application instance
     * @param clientInfo a {@link NPAGameClientInfo} object
     */
    public void initialize(final Application application, NPAGameClientInfo clientInfo) {
        // This runs before the already-initialized check, so a repeated initialize call still
        // reapplies the logcat level.
        NPALogger.initLogcatLevel(application.getApplicationContext());

        if(NPAStateManager.getInstance().isReadyState()) {
            NPALogger.e("NexonAnalytics is already initializing!");
            return;
        }
        // The state is moved off its prior value before the manager initializes. It is set back to
        // -1 on failure and set to 2 only after the init log has been handed to the handler
        // thread. Calls that check isReadyState before that point get NXLOG_NOT_INITIALIZE.
        NPAStateManager.getInstance().setCurrentState(1);

        NPALogger.i("Initialize() called by NexonAnalytics");

        if (!NPAnalyticsManager.getInstance().initialize(application, clientInfo)) {
            NPAStateManager.getInstance().setCurrentState(-1);
            return;
        }

        NPAInitializeLog initLog = NPAnalyticsManager.getInstance().getInitializeLog();
        int msgType = 0;

        // Any non-null map, even an empty one, switches the message type from 0 to 1 and attaches
        // the config. Only a null customConfig keeps type 0.
        Map<String, Object> customField = clientInfo.customConfig;
        if (customField != null) {
            initLog.setCustomConfig(customField);
            msgType = 1;
        }

        getMsgHandlerThread().onHandledLog(msgType, initLog);

        NPAStateManager.getInstance().setCurrentState(2);
    }

    /**
     * Set the filter type to be applied when sending filter key log in commonField
     * @param fieldKey filter key name
     * @param type filter type
     * @return if success to add pre-set filter type
     */
    public boolean presetCommonFieldFilter(String fieldKey, NPALogFieldFilterType type) {
         // There is no readiness check, so filters can be preset before initialize. The return
         // value is whatever addFilterKey reports.
         return NPALogFilterManager.INSTANCE.addFilterKey(fieldKey, type);
    }

    /**
     * <p>Delete a extra information about commonField.</p>
     *
     * @param eventName name of the extra common field to remove.
     * @param callback if no callback object received, it can also be null.
     */
    public void removeExtraCommonField(final String eventName,
                                       final NPACallbackManager.Callback callback) {
        NPALogger.i("RemoveExtraCommonField() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // Removal needs a non-empty name. A null or empty name is reported as
        // NXLOG_INVALID_PARAMETER_KEY_TYPE, the same code the setter uses.
        if (NPAEmptyUtil.isNullOrEmpty(eventName)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getExtraCommonInfo(eventName);
        if(NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(14, log);
    }

    /**
     * <p>remove UserBody information.</p>
     *
     * @param callback if no callback object received, it can also be null.
     */
    public void removeInfoUserLogBody(final NPACallbackManager.Callback callback) {
        NPALogger.i("RemoveInfoUserLogBody() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // A fresh, empty NPALog is used only to carry the callback. The message type alone tells
        // the handler what to do.
        NPALog log = new NPALog();
        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(11, log);
    }

    /**
     *
     * LogSender change the log transfer cycle.
     * @param period logSender period time like 1.
     * @param timeUnit logSender timeUnit like TimeUnit.MINUTES or TimeUnit.HOURS or TimeUnit.DAYS, etc.
     *                 It's same with TimeUnit.class in java.
     * @return boolean value. if true, succeed to restart log sender. if false, fail to restart log sender.
     */
    public boolean restartLogSender(long period, TimeUnit timeUnit) {
        // Returns false without a callback when not initialized or when the manager rejects period
        // or timeUnit. True only means the request was passed to onHandledLog, not that the sender
        // has already restarted.
        if(!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        NPARequestLog log = NPAnalyticsManager.getInstance().getLogSendInfo(period, timeUnit);
        if(NPAEmptyUtil.isNull(log)) {
            return false;
        }

        getMsgHandlerThread().onHandledLog(12, log);
        NPALogger.i("NexonAnalyticsSDK call to restart LogSender period!");
        return true;
    }

    /**
     * <p>set appLocale.</p>
     *
     * @param appLocale appLocale value in client.
     */
    public void setAppLocale(String appLocale) {
        // Before initialization the locale is dropped silently with no error and no callback.
        // After it, the value is written to the client info under "applocale" and to the system
        // snapshot, in that order.
        if(!NPAStateManager.getInstance().isReadyState()) {
            return;
        }

        NPALogInfo.INSTANCE.putGameClientInfo("applocale", appLocale);
        NPASystemInfo.INSTANCE.setAppLocale(appLocale);
    }

    /**
     * <p>Save current state which is about the user</p>
     * @param state state info
     * @param callback if no callback object received, it can also be null.
     */
    public void setCurrGameState(final String state, final NPACallbackManager.Callback callback) {
        NPALogger.i("SetCurrGameState() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // The game state is stored as an extra body field under the fixed key "nasdk_gamestate". A
        // null log from the manager is reported as NXLOG_INVALID_PARAMETER.
        NPALog log = NPAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", state);
        if(NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(6, log);
    }

    /**
     * <p>Set dev_log print level.</p>
     *
     * @param logLevel values to print DEBUG logs.
     *                 can get this enumeration value.
     *                 {@link DevLogLevel#TRACE}, {@link DevLogLevel#DEBUG},
     *                 {@link DevLogLevel#INFO}, {@link DevLogLevel#WARN},
     *                 {@link DevLogLevel#ERROR}, {@link DevLogLevel#FATAL}
     * @param callback if no callback object received, it can also be null.
     */
    public void setDevLogLevel(int logLevel, NPACallbackManager.Callback callback) {
        // There is no readiness check, so the level can be set before initialize. The value is
        // stored as given, without checking it against DevLogLevel, and the callback always gets
        // SUCCESS.
        NPALogger.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + logLevel);

        NPALogInfo.getInstance().setDevLogLevel(logLevel);
        NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
    }

    /**
     * <p>Add a extra information about commonField.</p>
     *
     * @param fieldName a extra common field, The name describing the value(Object)
     * @param fieldBody a extra common field value. This value will be shown with commonField.
     * @param callback if no callback object received, it can also be null.
     */
    public void setExtraCommonField(final String fieldName, final String fieldBody,
                                    final NPACallbackManager.Callback callback) {
        NPALogger.i("SetExtraCommonField() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(fieldName)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }
        // The value must be non-empty here. setUserExtraInfo only rejects null, so an empty string
        // is accepted there but refused here.
        if (NPAEmptyUtil.isNullOrEmpty(fieldBody)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getExtraCommonInfo(fieldName, fieldBody);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(13, log);
    }

    /**
     * <p>Save extra information about user</p>
     * @param fieldName a extra userInfo field, The name describing the value(Object)
     * @param fieldBody a extra userInfo field value. This value will be shown with userInfo.
     * @param callback if no callback object received, it can also be null.
     */
    public void setUserExtraInfo(final String fieldName, final String fieldBody,
                                 final NPACallbackManager.Callback callback) {
        NPALogger.i("SetUserExtraInfo() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(fieldName)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }
        if (NPAEmptyUtil.isNull(fieldBody)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getUserExtraInfoLog(fieldName, fieldBody);
        if(NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        getMsgHandlerThread().onHandledLog(5, log);
    }

    /**
     * <p>Save user Information to be used commonly in the analytics-sdk and game-sdk.</p>
     * @param userInfo user information.
     */
    public void setUserInfo(NPAUserInfo userInfo) {
        // This is logged even when the call is then ignored. The method takes no callback, so a
        // call made before initialization has no effect and gives no signal.
        NPALogger.i("SetUserInfo() called by NexonAnalyticsSDK");

        if(!NPAStateManager.getInstance().isReadyState()) {
            return;
        }

        NPAUserInfoRequestLog userInfoRequestLog = NPAnalyticsManager.getInstance().getUserInfoRequestLog(userInfo);
        getMsgHandlerThread().onHandledLog(4, userInfoRequestLog);
    }
}
