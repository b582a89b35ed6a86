/*
 * Connects the platform's session, game-identifier, WAF-error and process-lifecycle events to the
 * NXDAnalytics SDK. When the object is first accessed, its init block registers an application
 * callback and a process lifecycle observer. The application callback runs initialize, which
 * presets field filters, builds the client info and initializes NXDAnalytics. Only after that does
 * initialize attach the game, session and WAF observers. Most API methods launch a task on a
 * lazily created shared dispatcher and return at once, while listener results are posted to the
 * main dispatcher by dispatchResult. Shared mutable state is the userInfo object, the last seen
 * user id and the two log-sender restart flags.
 */
package com.callalin.platform.stat

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXWAFErrorObserver
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.NXDGameClientInfo
import com.callalin.datasdk.NXDUserInfo
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object NXPNXLog {

    private const val KEY_OS_TYPE = "ostype"
    private const val KEY_GAME_SERVER_ID = "gsid"
    private const val KEY_GAME_USER_ID = "guid"
    private const val KEY_GAME_CHARACTER_ID = "gcid"
    private const val KEY_GAME_ID = "gid"
    private const val KEY_REASON = "reason"
    private const val KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo"
    private const val KEY_TYPE_TOY_WAF = "TOY_WAF"

    private const val KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow"
    private const val KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype"

    /**
     * These two values form the one-second period that restartLogSenderIfNeeded passes to
     * NXDAnalytics.restartLogSender.
     */
    private const val LOG_SENDER_PERIOD: Long = 1
    private val LOG_SENDER_TIME_UNIT: TimeUnit = TimeUnit.SECONDS

    private const val KEY_WORLD_ID = "world_id"
    private const val KEY_CHANNEL_ID = "channel_id"

    /**
     * Becomes true only at the end of a successful initialize, and nothing in this object sets it
     * back to false. Until then getCommonField returns null and restartLogSenderIfNeeded returns
     * false.
     */
    internal var isInitialized = false

    /**
     * Shared user info. initialize zeroes npsn and nexonSn, and setUserInfo(userAccount,
     * sessionID) writes accountNo and sessionId on the calling thread before the push task is
     * queued.
     */
    internal var userInfo = NXDUserInfo()
    /**
     * Holds the account the session observer saw last, so repeated updates for one user do not
     * resend command info. It is reset to null on logout and on a successful initialize.
     */
    private var lastToyUserId: String? = null // 계정 변경 체크용

    /**
     * needToRestartLogSender turns true once restartLogSenderIfNeeded is called with isInitialize
     * true. restartedLogSender is the atomic guard that lets only one caller perform the restart.
     */
    private var needToRestartLogSender = false
    private var restartedLogSender = AtomicBoolean(false)

    /**
     * On an identifier change, resends command info using the current session's user id and the
     * new identifiers.
     */
    private val gameIdentifiersObserver = GameIdentifiersObserver { newIdentifiers ->
        val toySession = NXToySessionManager.getInstance().session
        sendNXCommandInfo(toySession.userId, newIdentifiers)
    }

    private val sessionObserver = object : NXPToySessionObserver {
        override fun onUpdate(toySession: NXToySession) {
            updateUserInfo(toySession)
        }

        override fun onChange(toySession: NXToySession?) {
            updateUserInfo(toySession)
        }

        private fun updateUserInfo(currentToySession: NXToySession?) {
            var needToSendCommandInfo = false
            if (currentToySession != null) {
                // Example: with last id "A1" and new id "B2" the accounts differ, so command info
                // is sent and lastToyUserId becomes "B2". A later update that still carries "B2"
                // sends nothing.
                val isSameAccount = NXPStringUtil.getOrEmpty(currentToySession.userId) == NXPStringUtil.getOrEmpty(lastToyUserId)
                needToSendCommandInfo = !isSameAccount
                if (!isSameAccount) {
                    /* 계정 변경 됨. */
                    if (NXPStringUtil.isNotEmpty(lastToyUserId)) {
                        clearUserInfo()
                    }
                    lastToyUserId = currentToySession.userId
                }

                // Runs on every update and change with a session, even for the same account, so a
                // user info task is queued each time.
                setUserInfo()

            } else {
                // A null session means logout. The remembered id is dropped, user info is cleared
                // and command info is sent without a user id.
                lastToyUserId = null
                needToSendCommandInfo = true // 로그아웃 됨.
                clearUserInfo()
            }

            if (needToSendCommandInfo) {
                // The session callback carries no game identifiers, so the current ones are read
                // from Games.getInstance().
                sendNXCommandInfo(lastToyUserId, Games.getInstance())
            }
        }
    }

    /**
     * Builds a pretty-printed JSON map with an empty reason and the service id as game id. The
     * user, server, character, world and channel ids are passed through getOrEmpty. The map is
     * then queued as a TOY_NXCommandInfo log.
     */
    private fun sendNXCommandInfo(toyUserId: String?, gameIdentifiers: GameIdentifiers) {
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(
            mapOf(
                KEY_REASON to "",
                KEY_GAME_ID to NXPApplicationConfigManager.getInstance().getServiceId(),
                KEY_GAME_SERVER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()),
                KEY_GAME_USER_ID to NXPStringUtil.getOrEmpty(toyUserId),
                KEY_GAME_CHARACTER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()),
                KEY_WORLD_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getWorldID()),
                KEY_CHANNEL_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getChannelID())
            )
        )

        ToyLog.dd("$KEY_TYPE_TOY_NX_COMMAND_INFO : $logData")
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, logData)
    }

    /**
     * Built on first use by createNxlogDispatcher. Every launch in this object except the one in
     * dispatchResult runs on it.
     */
    private val nxlogDispatcher: CoroutineDispatcher by lazy {
        createNxlogDispatcher()
    }

    /**
     * Each WAF error code from the request postman is sent as a TOY_WAF log whose JSON holds the
     * code as a string under "waferrorcode".
     */
    private val wafErrorObserver = NXWAFErrorObserver { wafErrorCode ->
        val wafData = mapOf("waferrorcode" to wafErrorCode.toString())
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(wafData)
        sendNXLog(KEY_TYPE_TOY_WAF, logData)
        ToyLog.dd("sendNXLog with type : $KEY_TYPE_TOY_WAF, logData : $logData")
    }

    /**
     * Only ON_START and ON_STOP are forwarded from the process lifecycle. ON_CREATE is reported by
     * the application callback instead.
     */
    private val processLifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            reportProcessLifecycleLog(event)
        }
    }

    /**
     * ProcessLifecycleOwner의 Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_CREATE 이벤트를 전송합니다.
     *
     */
    private fun reportProcessLifecycleLog(event: Lifecycle.Event) {
        // Example: ON_STOP yields {applicationflowtype: onPause, ostype: A}, sent as
        // Mobile_ApplicationFlow. Any other event still sends a log that carries only ostype.
        val jsonObject = mutableMapOf<String, String>()
        when (event) {
            Lifecycle.Event.ON_START -> {
                jsonObject[KEY_PROCESS_LIFECYCLE_EVENT] = "onResume"
            }
            Lifecycle.Event.ON_STOP -> {
                jsonObject[KEY_PROCESS_LIFECYCLE_EVENT] = "onPause"
            }
            Lifecycle.Event.ON_CREATE -> {
                jsonObject[KEY_PROCESS_LIFECYCLE_EVENT] = "onCreate"
            }
            else -> {}
        }
        /* OS Type을 전송합니다. */
        jsonObject[KEY_OS_TYPE] = "A"
        // Unlike the command info and WAF logs, this payload uses the compact JSON form.
        sendNXLog(KEY_TYPE_MOBILE_APPLICATION_FLOW, NXPJsonUtil.toJsonString(jsonObject))
    }

    /**
     * Initialization runs first, then the ON_CREATE application flow log is queued on the nxlog
     * dispatcher.
     */
    private val applicationLifecycleCallback = NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks {
        ToyLog.dd("NXLog ApplicationLifecycleCallbacks, application: $it")
        initialize(it)
        /* ON_CREATE 이벤트를 전송합니다. */
        reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Kotlin runs this when the object is first accessed, so both callbacks are registered only
     * after something first touches NXPNXLog.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
    }

    /**
     * Field filters are preset before the service-id check, so they are applied even when
     * initialization then fails. The SDK is set up only when both ids pass isNull and the
     * analytics id is not "NotUsed".
     */
    fun initialize(application: Application) {
        val nxPlatformAppConfig = NXPApplicationConfigManager.getInstance()

        applyPresetFilterType()

        val analyticsServiceId = nxPlatformAppConfig.getAnalyticsServiceID()
        val toyServiceId = nxPlatformAppConfig.getServiceId()

        // These are reset on every call, whether or not the service-id check passes.
        userInfo.npsn = 0
        userInfo.nexonSn = 0
        if (!NXPStringUtil.isNull(analyticsServiceId) && !NXPStringUtil.isNull(toyServiceId) && analyticsServiceId != "NotUsed") {
            val clientInfo = NXDGameClientInfo()
            clientInfo.serviceId = analyticsServiceId /* toyServiceId 와 다르게 clientInfo 에는 analyticsServiceId 를 입력해야함*/
            val preference = NXToyCommonPreferenceController.getInstance()
            // mid falls back to an empty string when the preference store is unavailable.
            clientInfo.mid = if (preference.preference == null) "" else preference.uuid

            val analyticsRegionHost = nxPlatformAppConfig.getAnalyticsRegionHost()
            // The region host is set only when it is non-empty and not "NotUsed".
            if (analyticsRegionHost.isNotEmpty() && analyticsRegionHost != "NotUsed") {
                clientInfo.regionDomain = analyticsRegionHost
            }
            val analyticsCustomConfig = nxPlatformAppConfig.getAnalyticsCustomConfig()
            if (analyticsCustomConfig.isNotEmpty()) {
                // If the custom config JSON cannot be parsed, convertDataToMap returns null and
                // customConfig stays null.
                clientInfo.customConfig = convertDataToMap(analyticsCustomConfig)
            }

            // Example: custom config {"a":"b"} with offline mode true gives {a=b,
            // offlineMode=true}. With no custom config the result is {offlineMode=true}, because
            // an empty map is created first.
            val analyticsOfflineMode = nxPlatformAppConfig.getAnalyticsOfflineMode()
            if (analyticsOfflineMode != null) {
                if (clientInfo.customConfig == null) {
                    clientInfo.customConfig = mutableMapOf()
                }
                (clientInfo.customConfig as MutableMap<String, Any?>)["offlineMode"] = analyticsOfflineMode
            }

            clientInfo.appLocale = preference.locale
            clientInfo.toyVersion = "1.6.18"

            // The three observers are added only after NXDAnalytics.initialize. Session, game and
            // WAF events before a successful initialize produce no logs from them.
            NXDAnalytics.initialize(application, clientInfo)
            Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver)
            NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
            NXToyRequestPostman.getInstance().addWafErrorObserver(wafErrorObserver)
            ToyLog.d(message = "NXLog : initialized with Toy service ID : $toyServiceId, analyticsServiceId : $analyticsServiceId, nxlog version : 4.0.0")
            // Resetting the id makes the first session event after initialize count as an account
            // change, so command info is sent.
            lastToyUserId = null
            isInitialized = true
        } else {
            ToyLog.d(message = "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.")
        }
    }

    /**
     * Registers each configured key with NXDAnalytics under its exclude, hashing or masking filter
     * type. Null or empty lists are skipped, and each per-key result is only logged.
     */
    private fun applyPresetFilterType() {
        ToyLog.dd("applyPresetFilterType")
        val preference = NXPApplicationConfigManager.getInstance()
        val filterMap = mapOf(
            NXDFieldFilterType.NXDFieldFilterTypeExclude to preference.nxLogFieldFilterTypeExclude,
            NXDFieldFilterType.NXDFieldFilterTypeHashing to preference.nxLogFieldFilterTypeHashing,
            NXDFieldFilterType.NXDFieldFilterTypeMasking to preference.nxLogFieldFilterTypeMasking
        )
        for ((filterType, list) in filterMap) {
            if (list == null || list.isEmpty()) {
                continue
            }

            list.forEach { key ->
                val result = NXDAnalytics.presetCommonFieldFilter(key, filterType)
                ToyLog.dd("result : $result filterType : $filterType key : $key")
            }
        }
    }

    /**
     * Maps the KRPC, JPPC and ARENA authentication environments to those names. Any other
     * environment returns null.
     */
    internal fun getAuthEnvironment() : String? {
        return when (NXPService.getAuthenticationEnvironment()) {
            NXPAuthenticationEnvironment.KRPC -> {
                "KRPC"
            }
            NXPAuthenticationEnvironment.JPPC -> {
                "JPPC"
            }
            NXPAuthenticationEnvironment.ARENA -> {
                "ARENA"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Checks three sources in order: the session nexonSn if non-zero, then njUserInfo memberSN,
     * then arenaUserInfo globalUserNo, else 0. Example: nexonSn 0 with njUserInfo present returns
     * memberSN even when it is 0, without looking at arenaUserInfo.
     */
    internal fun getNexonSN(toySession: NXToySession): Long {
        return if (toySession.nexonSn != 0L) {
            toySession.nexonSn
        } else if (toySession.njUserInfo != null) {
            toySession.njUserInfo!!.memberSN
        } else if (toySession.arenaUserInfo != null) {
            toySession.arenaUserInfo!!.globalUserNo
        } else {
            0L
        }
    }

    /*********************************************************/
    /*******************NX Platform library API **************/
    /********************************************************/

    fun sendNXLog(type: String?, logData: String?) {
        // Same as the three-argument form with no listener.
        sendNXLog(type, logData, null)
    }

    fun sendNXLog(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        // Each API call launches on a new scope over the shared dispatcher, so the caller returns
        // before the task runs.
        CoroutineScope(nxlogDispatcher).launch {
            sendNXLogTask(listener, type, logData)
        }
    }

    fun setCurrentGameState(currentGameState: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            setCurrentGameStateTask(listener, currentGameState)
        }
    }

    fun setDevLogLevel(level: Int, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            setDevLogLevelTask(listener, level)
        }
    }

    fun sendDevLog(level: Int, logData: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            sendDevLogTask(listener, level, logData)
        }
    }

    fun assignInfoUser(customField: String?, fieldData: Any?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            assignInfoUserTask(listener, customField, fieldData)
        }
    }

    fun enqueueErrorLog(errorCode: Int, errorContent: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueErrorLogTask(listener, errorCode, errorContent)
        }
    }

    fun enqueueLog(commandInfo: String?, customField: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueLogTask(listener, commandInfo, customField)
        }
    }

    fun enqueueLogOnlyOnce(commandInfo: String?, customField: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueLogOnlyOnceTask(listener, commandInfo, customField)
        }
    }

    fun enqueueStageLog(result: Int, customField: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueStageLogTask(listener, result, customField)
        }
    }

    fun enqueueSystemInfoLog(customField: Any?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueSystemInfoLogTask(listener, customField)
        }
    }

    fun sendFunnel(commandInfo: String?, customField: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            // The task takes customField before commandInfo, the reverse of this method's
            // parameter order.
            sendFunnelTask(listener, customField, commandInfo)
        }
    }

    /**
     * Unlike most API methods this runs synchronously on the caller's thread. It returns null
     * until initialize has succeeded.
     */
    fun getCommonField(fieldKey: String?): String? {
        return if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            null
        } else {
            ToyLog.dd("NXLog getCommonField.")
            NXDAnalytics.getCommonField(fieldKey)
        }
    }

    fun setAppLocale(locale: String?) {
        CoroutineScope(nxlogDispatcher).launch {
            setAppLocaleTask(locale)
        }
    }

    fun setExtraCommonField(fieldName: String?, fieldData: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            setExtraCommonFieldTask(listener, fieldName, fieldData)
        }
    }

    fun removeExtraCommonField(fieldName: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            removeExtraCommonFieldTask(listener, fieldName)
        }
    }

    /**
     * accountNo and sessionId change at once on the calling thread. Only the push through
     * setUserInfoTask is queued.
     */
    fun setUserInfo(userAccount: String?, sessionID: String?) {
        ToyLog.dd("NXLog : setUserInfo. accountNo:$userAccount, sessionId:$sessionID")
        userInfo.accountNo = userAccount
        userInfo.sessionId = sessionID
        setUserInfo()
    }

    fun setUserExtraInfo(fieldName: String?, fieldData: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            setUserExtraInfoTask(listener, fieldName, fieldData)
        }
    }

    fun removeInfoUserLogBody(listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            removeInfoUserLogBodyTask(listener)
        }
    }

    /*
     * LogSender를 즉시 실행하도록 1초로 설정합니다.
     */
    fun restartLogSender() {
        CoroutineScope(nxlogDispatcher).launch {
            restartLogSenderTask()
        }
    }

    /*********************************************************/
    /**************NX Analytics Listener callback************/
    /********************************************************/

    internal fun dispatchResult(result: NXDAnalyticsResult, listener: NXPAnalyticsListener?) {
        // Calls without a listener are dropped. Otherwise dispatchResultTask runs on the main
        // dispatcher.
        if (listener != null) {
            CoroutineScope(Dispatchers.Main).launch {
                dispatchResultTask(result, listener)
            }
        }
    }

    /**
     * Returns false when not initialized or when the SDK restart fails, and true otherwise,
     * including when no restart is pending or one already succeeded. Example: the first call with
     * isInitialize true after initialize wins getAndSet and restarts with a one-second period.
     * Later calls just return true.
     */
    internal fun restartLogSenderIfNeeded(isInitialize: Boolean): Boolean {
        if (isInitialize) {
            // The flag is set before the initialization check, so a request made before initialize
            // stays pending for a later call.
            needToRestartLogSender = true // 로그 전송 초기 설정 직후, 적어도 한 번은 로그센더를 재시작합니다.
        }
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. cannot restart LogSender.")
            return false
        }

        if (needToRestartLogSender) {
            if (!restartedLogSender.getAndSet(true)) { //동시 다발 호출을 방지함
                val result = NXDAnalytics.restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)
                if (!result) {
                    ToyLog.d(message = "NXLog : failed to restartLogSender.")
                    // Releasing the guard after a failure lets a later call try the restart again.
                    restartedLogSender.set(false)
                    return false
                }
                ToyLog.dd("NXLog : restartLogSender succeeded.")
            }
        }
        return true
    }

    /*********************************************************/
    /*******************NX Platform library Task **************/
    /********************************************************/
    private fun setUserInfo() {
        CoroutineScope(nxlogDispatcher).launch {
            setUserInfoTask()
        }
    }

    /**
     * Used by the session observer on an account switch or logout. The clear runs as a queued
     * task, not immediately.
     */
    private fun clearUserInfo() {
        CoroutineScope(nxlogDispatcher).launch {
            clearUserInfoTask()
        }
    }

    /*********************************************************/
    /*******************private Assistant Method **************/
    /********************************************************/

    private fun convertDataToMap(jsonString: String): Map<String, Any>? {
        // Gson parses the string into a map. Any exception is logged and yields null, and the JSON
        // literal null also yields null.
        return try {
            val type: Type = object : TypeToken<Map<String?, Any?>?>() {}.type
            Gson().fromJson(jsonString, type)
        } catch (e: Exception) {
            ToyLog.dd("NXLog convertDataToMap exception: " + e.message)
            null
        }
    }
}
