/*
 * Initializes the analytics subsystems and builds validated log request objects through one shared
 * instance. initialize() checks its arguments, then runs initNecessaryInfo() followed by
 * initLogInfo(). The first sets the application context, manifest feature flags, network,
 * database, display listeners, the exception handler and stage reporting. The second fills log and
 * system info from a copy of the client info and creates the session log key. The get*Log methods
 * only build log objects: each validating builder stores a result code (2 when input passes, 1
 * otherwise) and an NXToyErrorCode naming the rejected input. getFieldValue reads one value from a
 * freshly built log header.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import com.callalin.platform.stat.analytics.log.NPAFunnelLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAStabilityLog;
import com.callalin.platform.stat.analytics.log.NPASystemSnapshotLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPADatabase;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NPAnalyticsManager {

    /**
     * Holder idiom: the JVM runs this class's static initializer once, on the first getInstance()
     * call, so the manager is created lazily and only once.
     */
    private static class Singleton {
        private static final NPAnalyticsManager INSTANCE = new NPAnalyticsManager();
    }

    public static NPAnalyticsManager getInstance() {
        return Singleton.INSTANCE;
    }

    // Initialize
    private boolean initLogInfo(NPAGameClientInfo gameClientInfo) {
        // Works from a new NPAGameClientInfo built from the caller's object rather than the
        // caller's instance itself.
        NPAGameClientInfo temGameClientInfo = new NPAGameClientInfo(gameClientInfo);
        // Reads the context stored by initNecessaryInfo, which initialize() always runs before
        // this method.
        Context mContext = NPAContextManager.getInstance().getContext();

        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setToyVersion(temGameClientInfo.toyVersion);

        // Region 값이 있으면 해당 영역 서버로 전송
        String region = temGameClientInfo.getRegionDomain();
        NPALogger.d("Set Region Domain : " + region);
        // A null or empty region leaves the log server and send worker domain unchanged; otherwise
        // both are pointed at the region at high priority.
        if (!NPAEmptyUtil.isNullOrEmpty(region)) {
            logInfo.setLogServer(region);
            // Passes the server as stored in logInfo, not the raw region string.
            NPALogSendWorker.setDomain(logInfo.getLogServer(), NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        }

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        systemInfo.setAppLocale(temGameClientInfo.appLocale);
        // The app locale is set before initialize(), so it is already in place when the system
        // info is initialized.
        systemInfo.initialize(mContext);

        // 시스템 초기화
        logInfo.initialize(mContext, temGameClientInfo.info());
        // Runs after logInfo.initialize() so the loaded system info lands in the initialized log
        // info; stage 2 is reported only after this.
        logInfo.loadSystemInfo();
        NPAInternalStage.getInstance().sendInternalStageLog(2, "System information has been initialized.");

        // A key of -1 means no session key was created; initialize() then returns false, though
        // every setup step already done stays in effect.
        long initLogKey = NPALogRepositoryImpl.getInstance().createLogKey();
        if (initLogKey == -1) {
            return false;
        }
        NPALogger.i("create init log key (sessionId value) : " + initLogKey);
        logInfo.setCurrentLogKey(initLogKey);

        return true;
    }

    /**
     * The context is set first because the metadata flags, database, display listeners and
     * orientation lookup all read it back from NPAContextManager.
     */
    private void initNecessaryInfo(Application app, NPAGameClientInfo gameClientInfo) {
        NPAContextManager contextManager = NPAContextManager.getInstance();
        contextManager.setContext(app.getApplicationContext());

        // service ID 셋팅
        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setServiceId(gameClientInfo.serviceId);

        // testcaseId 셋팅 [feature: custom config]
        Map<String, Object> testMap = gameClientInfo.customConfig;
        if (testMap != null) {
            // Only runs when customConfig exists; the value under "testcaseid" is converted to a
            // long whatever its stored type.
            logInfo.setTestcaseid(NPAConvertUtil.convertToLong(testMap.get("testcaseid")));
        }

        // 설정 값 적용
        setMetaDataValue(contextManager.getContext());

        // Network 시작
        NPANetwork.getInstance().initialize();

        // DB Handler 시작
        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(contextManager.getContext()));

        // Input Event Sequence & Display Event(Screen Orientation) Listener 등록
        NPADisplayManager.getInstance().registerScreenEvents(app, contextManager.getContext(), NPAnalytics.INSTANCE.getMsgHandlerThread().getMsgHandler());
        // Loads the current orientation once here, after the screen listeners are registered.
        NPADisplayEventInfo.getInstance().loadOrientation(contextManager.getContext());

        // UncaughtException Handler 등록
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(Thread.currentThread());

        // internal stage 셋팅
        NPAInternalStage es = NPAInternalStage.getInstance();
        es.setGameClientInfo(gameClientInfo);
        // Stage 1 marks the start of initialization; initLogInfo later sends stage 2 after system
        // info is ready.
        es.sendInternalStageLog(1, "Start Nexon Analytics initialize.");

    }

    /**
     * Case-insensitive match against nine reserved type names, so "INITIALIZE" or "stability" both
     * count; getCustomLog calls this only after ruling out a null or empty key.
     */
    private boolean isReservedType(String logType) {
        return logType.equalsIgnoreCase("initialize")
                || logType.equalsIgnoreCase("stability")
                || logType.equalsIgnoreCase("Mobile_Funnel")
                || logType.equalsIgnoreCase("NXLog_DevLog")
                || logType.equalsIgnoreCase("NXLog_SdkSummary")
                || logType.equalsIgnoreCase("Info_User")
                || logType.equalsIgnoreCase("NXLog_DeviceSensor")
                || logType.equalsIgnoreCase("NXLog_InputEventSequenceM")
                || logType.equalsIgnoreCase("NXLog_Exception");
    }

    /**
     * Meta Data 설정에 따른 옵션 값 적용(Touch event, Sensor event, SystemSnapshot)
     */
    private void setMetaDataValue(Context context) {
        // Each flag defaults to on except offline mode, which defaults to off; a manifest without
        // the key gets the default.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no metadata bundle an empty one is used, so all six flags take their defaults
            // instead of failing on null.
            if (appInfo.metaData == null) {
                appInfo.metaData = new Bundle();
            }

            // systemSnapshot
            boolean isSystemSnapshotOn = appInfo.metaData.getBoolean("com.callalin.platform.AnalyticsSystemSnapshotOn", true);
            NPALogger.i("SystemSnapshot META DATA Setting ON : " + isSystemSnapshotOn);
            NPASystemInfo.getInstance().setSystemSnapshotOn(isSystemSnapshotOn);

            // Touch event
            boolean isTouchEventOn = appInfo.metaData.getBoolean("com.callalin.platform.AnalyticsTouchEventOn", true);
            NPALogger.i("Touch Event META DATA Setting ON : " + isTouchEventOn);
            NPADisplayEventInfo.getInstance().setTouchEventOn(isTouchEventOn);

            // Sensor event
            boolean isSensorCollectOn = appInfo.metaData.getBoolean("com.callalin.platform.AnalyticsDeviceSensorOn", true);
            NPALogger.i("Sensor Event META DATA Setting ON : " + isSensorCollectOn);
            NPASensorInfo.getInstance().setSensorCollectionOn(isSensorCollectOn);

            // internal stage
            boolean isStageOn = appInfo.metaData.getBoolean("com.callalin.platform.AnalyticsInternalStageOn", true);
            NPALogger.i("Internal Stage META DATA Setting ON : " + isStageOn);
            NPAInternalStage.getInstance().setInternalStageOn(isStageOn);

            // Uncaught Exception Handler
            boolean isUncaughtExceptionOn = appInfo.metaData.getBoolean("com.callalin.platform.AnalyticsUncaughtExceptionOn", true);
            NPALogger.i("Uncaught Exception META DATA Setting ON : " + isUncaughtExceptionOn);
            NPAExceptionManager.getInstance().setUncaughtExceptionOn(isUncaughtExceptionOn);

            // Offline Mode
            boolean isOfflineModeOn = appInfo.metaData.getBoolean("com.callalin.platform.AnalyticsOfflineModeOn", false);
            NPALogger.i("Offline Mode State META DATA Setting ON : " + isOfflineModeOn);
            NPAOfflineInfo.getInstance().setOfflineModeOn(isOfflineModeOn);
        } catch (PackageManager.NameNotFoundException exception) {
            // If the package lookup fails, none of the six setters run and each feature keeps
            // whatever state it already had.
            NPALogger.e("Exception in MetaData Setting : " + exception.toString());
        }
    }


    // ****************** REQUEST LOG GENERATION ****************** //
    public boolean initialize(Application applicationInstance, NPAGameClientInfo gameClientInfo) {
        // Returns false before any setup when the app, the client info or its service ID is
        // missing.
        if (gameClientInfo == null || NPAEmptyUtil.isNullOrEmpty(gameClientInfo.serviceId) || applicationInstance == null) {
            NPALogger.w("Parameter is Empty! You have to fill in Parameter(Context, NxGameClientInfo)!");
            return false;
        }

        // Order matters: initNecessaryInfo stores the context that initLogInfo reads.
        initNecessaryInfo(applicationInstance, gameClientInfo);
        return initLogInfo(gameClientInfo);
    }

    // Initialize Log
    public NPAInitializeLog getInitializeLog() {
        return new NPAInitializeLog();
    }

    // Stability Log
    public NPAStabilityLog getErrorLog(int errorCode, String errorReason) {
        //code validation check

        NXToyErrorCode errorCodeResult = NXToyErrorCode.SUCCESS;
        // Starts from the valid result (code 2, SUCCESS); only the sentinel -9999 downgrades it,
        // so getErrorLog(-9999, "x") yields code 1 with NXLOG_INVALID_PARAMETER_STAGE_CODE.
        int code = 2;

        if (errorCode == -9999) { //code error
            NPALogger.e("You not use this error code!");
            errorCodeResult = NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE;
            code = 1;
        }

        // The second argument is false here and true in getStageLog; the error code and reason are
        // stored even when the code is rejected.
        NPAStabilityLog result = new NPAStabilityLog(code, false);
        result.setErrorCode(errorCode);
        result.setComment(errorReason);
        result.setToyErrorCode(errorCodeResult);

        return result;
    }

    // Stability Log [stage]
    public NPAStabilityLog getStageLog(int stageCode, String stageDetail) {
        //code validation check
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;
        int code = 1;

        // Any stage code other than -9999 is accepted, e.g. 5 gives code 2 with SUCCESS, while
        // -9999 gives code 1.
        if (stageCode != -9999) { //code - all
            code = 2;
        } else { //code error -9999
            NPALogger.e("You not use this stage code!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE;
            code = 1;
        }

        NPAStabilityLog result = new NPAStabilityLog(code, true);
        result.setStageCode(stageCode);
        result.setComment(stageDetail);
        result.setToyErrorCode(errorCode);

        return result;
    }

    // Funnel Log
    public NPAFunnelLog getFunnelLog(String funnelName, String funnelInfo) {
        //key validation check
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;

        int code = 1; //base value is error - type
        Map<String, Object> map = null;

        // An empty name gives code 1 with KEY_TYPE and a null info map, but the name is still
        // stored.
        if (NPAEmptyUtil.isNullOrEmpty(funnelName)) {
            NPALogger.e("Funnel Name is empty! You have to fill in funnel name!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
        } else { //funnelName is valid
            code = 2;
            map = NPAConvertUtil.fromJson(funnelInfo);

            // A null funnelInfo is accepted with code 2; a non-null string that fromJson cannot
            // turn into a map gives code 1 with CONVERT_TO_MAP.
            if (NPAEmptyUtil.isNull(funnelInfo)) { //value is null(ok)
                //do nothing
            } else if (NPAEmptyUtil.isNull(map)) { //value convert error
                code = 1;
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            }
        }

        NPAFunnelLog result = new NPAFunnelLog(code);
        result.setFunnelName(funnelName);
        result.setFunnelInfo(map);
        result.setToyErrorCode(errorCode);

        return result;
    }

    // only Once log
    public NPAOnlyOnceLog getOnlyOnceLog(String key, String jsonValue) {
        //key validation check
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;

        int code = 1; //base value is error - type
        Map<String, Object> map = null;

        // A null or empty key becomes "null_type" with code 1; a valid key with an empty body
        // gives code 1 with VALUE_INFO and a null map.
        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            key = "null_type";

        } else {

            if (NPAEmptyUtil.isNullOrEmpty(jsonValue)) {
                NPALogger.e("Log Body is null or empty! You have to fill in body");
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO;

            } else {
                code = 2;

                map = NPAConvertUtil.fromJson(jsonValue);
                if (NPAEmptyUtil.isNull(map)) {
                    code = 1;
                    errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
                }
            }
        }

        // Every key except "null_type" gets the prefix, e.g. "level" becomes
        // "OncePerKeyLog_level", even when its body was rejected; a caller key of literally
        // "null_type" also stays unprefixed.
        if (!key.equals("null_type")) {
            key = "OncePerKeyLog_" + key;
        }

        NPAOnlyOnceLog result = new NPAOnlyOnceLog(key, code, map);
        result.setToyErrorCode(errorCode);

        return result;
    }

    // Custom Log
    public NPALog getCustomLog(String key, String jsonValue) {
        //key validation check
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;

        int code = 1; //base value is error - type
        Map<String, Object> map = null;

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Log Type is null or empty!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            key = "null_type";
        } else {
            // A reserved type gives code 1 with CUSTOM_TYPE and a null map, without parsing the
            // body.
            if (isReservedType(key)) { //key duplicate
                NPALogger.e("Log Type already exits");
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE;
            } else {
                if (NPAEmptyUtil.isNullOrEmpty(jsonValue)) {
                    NPALogger.e("Log Body is null or Empty! You have to fill in body");
                    errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO;
                } else {
                    code = 2;

                    map = NPAConvertUtil.fromJson(jsonValue);

                    if (NPAEmptyUtil.isNull(map)) {
                        code = 1;
                        errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
                    }
                }
            }
        }

        // The key is stored as given (or "null_type"), with no prefix, unlike getOnlyOnceLog.
        NPALog result = new NPALog(true, key, code, map);
        result.setToyErrorCode(errorCode);

        return result;
    }

    // DevLog
    public NPADevLog getDevLog(int level, String message) {
        NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;
        int logLevel = NPALogInfo.getInstance().getDevLogLevel();
        int code = 1;

        //Check dev log level
        if (logLevel > level || logLevel == 99999 || level >= 99999) {
            NPALogger.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!");
            errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_LOG;

        } else {

            if (NPAEmptyUtil.isNullOrEmpty(message)) {
                NPALogger.e("Your message is empty!");
                errorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_MESSAGE;
            } else {
                code = 2;
            }
        }

        // The level and message are stored even when the log is rejected; only the code and error
        // code show the outcome.
        NPADevLog result = new NPADevLog(code);
        result.setLevel(level);
        result.setMessage(message);
        result.setToyErrorCode(errorCode);

        return result;
    }

    // Ext body info
    public NPARequestLog getExtraBodyInfo(String key, String value) {
        // No validation here: key and value are stored exactly as passed, null included.
        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(key);
        requestLog.setValue(value);

        return requestLog;
    }

    // Ext common info
    public NPARequestLog getExtraCommonInfo(String key) {
        // Sets only the key; the value is left at whatever NPARequestLog starts with.
        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(key);

        return requestLog;
    }

    // Ext common info
    public NPARequestLog getExtraCommonInfo(String key, String value) {
        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(key);
        requestLog.setValue(value);

        return requestLog;
    }

    // System Snapshot
    public NPASystemSnapshotLog getSystemSnapshotLog(Object value) {
        NPASystemSnapshotLog requestLog = new NPASystemSnapshotLog();
        // Stores the object as passed, with no check on its type.
        requestLog.setExtras(value);

        return requestLog;
    }

    //Info User Log
    public NPAInfoUserLog getInfoUserLog(String key, Object value) {
        NPAInfoUserLog requestLog = new NPAInfoUserLog();
        requestLog.setInfoUserKey(key);
        requestLog.setInfoUserValue(value);

        return requestLog;
    }

    // userinfo
    public NPAUserInfoRequestLog getUserInfoRequestLog(NPAUserInfo userInfo) {
        // A null user info stays null; otherwise the request holds a new NPAUserInfo built from
        // the caller's object.
        NPAUserInfoRequestLog requestLog = new NPAUserInfoRequestLog();
        if (userInfo == null) {
            requestLog.setUserInfo(null);
        } else {
            requestLog.setUserInfo(new NPAUserInfo(userInfo));
        }

        return requestLog;
    }

    // userinfo extra key
    public NPAUserInfoRequestLog getUserExtraInfoLog(String key, String value) {
        NPAUserInfoRequestLog requestLog = new NPAUserInfoRequestLog();
        requestLog.setUserInfoExtraKey(key);
        requestLog.setUserInfoExtraValue(value);

        return requestLog;
    }

    //log send info
    public NPARequestLog getLogSendInfo(long sendPeriod, TimeUnit timeUnit) {
        //validation check
        if (sendPeriod <= 0 || timeUnit == null) {
            // Returns null rather than a log object, so callers must check the result before using
            // it.
            NPALogger.e("period value Error! or TimeUnit null value!");
            return null;
        }

        Map<String, Object> value = new HashMap<>();
        // The period is boxed as a Long and the TimeUnit stored as the enum itself, under fixed
        // "external_" keys.
        value.put("external_period", sendPeriod);
        value.put("external_timeunit", timeUnit);

        NPARequestLog request = new NPARequestLog();
        request.setRequestData(value);

        return request;
    }

    // *********************** VALUE GETTER ******************** //
    public String getFieldValue(String key) {

        //key validation check
        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            // A null or empty key yields null before any header is built.
            NPALogger.e("Key Null or Empty");
            return null;
        }

        //not use field
        if (key.equals("sequenceno") || key.equals("typeseqno") || key.equals("createdate") || key.equals("type")) {
            NPALogger.e("You could not use these key(sequenceno, typeseqno, createdate, type). Your key : " + key);
            return null;
        }

        NPALog nxLog = new NPALog();
        // A new header is built from the current NPALogInfo on every call, so the result reflects
        // the state at call time.
        nxLog.createLogHeader(NPALogInfo.getInstance());

        String result = null;
        Map<String, Object> headerMap = nxLog.getLogHeader();

        // Adds the current timesync flag to this temporary header so it can be read like any other
        // header field.
        headerMap.put("timesync", NPALogInfo.getInstance().isTimeSync());

        // A key missing from the header, or present with a null value, yields null; otherwise the
        // value is turned into its string form, e.g. Boolean true becomes "true".
        if (headerMap.containsKey(key)) {
            Object value = headerMap.get(key);
            if (value != null) {
                result = value + "";
            }
        }

        return result;
    }


}
