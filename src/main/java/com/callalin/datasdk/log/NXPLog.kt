/*
 * Assembles one log record. A subclass fills logBody, or the caller passes a body in, and then
 * createLog adds the common body fields. createLog builds the header once from NPALogInfo,
 * NPASystemInfo and NPAUserManager, and wraps header and body into log under "type" and the log
 * type name. Header and log are built only while they are empty, so repeated createLog calls reuse
 * them, but the body fill runs on every call.
 */
package com.callalin.datasdk.log

import android.os.SystemClock
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.feature.infouser.NPAInfoUser
import com.callalin.datasdk.feature.logfilter.NPALogFilterManager
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.util.NPAStringUtil
import com.callalin.datasdk.util.NXDErrorUtil

open class NXPLog {
    var toyErrorCode = NXDErrorUtil.UNKNOWN_ERROR
    /**
     * The JVM setter is renamed so it does not clash with the explicit setCallback method, which
     * has the same signature.
     */
    @set:JvmName("assignCallback")
    var callback: NXDCallbackManager.Callback? = null
    /**
     * Both creation stamps are taken when the object is constructed, not when createLog runs.
     */
    var createUpTime = SystemClock.elapsedRealtime()
    var isExternalLog = false   // SDK 내부 로그 체크
    var createLogTime = NPATimeManager.getInstance().currentTimestamp

    var logType: String? = null
    var log: MutableMap<String, Any?> = mutableMapOf()
    var logBody: MutableMap<String, Any?> = mutableMapOf()
    var logHeader: MutableMap<String, Any?> = mutableMapOf()
    var summaryType = 0
    var sequenceNo: Long = 0
    var typeSequenceNo: Long = 0
    var sessionId: String? = null

    fun setCallback(callback: NXDCallbackManager.Callback?) {
        this.callback = callback
    }

    constructor()
    constructor(isExternalLog: Boolean, logType: String?) {
        this.isExternalLog = isExternalLog
        this.logType = logType
    }
    constructor(isExternalLog: Boolean, logType: String?, summaryType: Int) {
        this.isExternalLog = isExternalLog
        this.logType = logType
        this.summaryType = summaryType
    }
    /**
     * A non-null logBody replaces the default map by reference, so later fills write into the
     * caller's map.
     */
    constructor(isExternalLog: Boolean, logType: String?, summaryType: Int, logBody: MutableMap<String, Any?>?) {
        this.isExternalLog = isExternalLog
        this.logType = logType
        this.summaryType = summaryType
        logBody?.let {
            this.logBody = it
        }
    }

    /**
     * 공통적으로 발생하는 로그 항목을 fill한다.
     */
    private fun fillCommonBodyInfo() {
        // putAll overwrites, so common fields win over same-named keys already set by
        // createLogBody.
        val commonLogInfo = NPALogInfo.getInstance().getCommonBodyInfo()
        if (!commonLogInfo.isNullOrEmpty()) {
            logBody.putAll(commonLogInfo)
        }
    }

    private fun fillInfoUserAtToyLog() {
        // Only log types starting with "TOY_" or "GameScale_" get info_user, and only when the
        // built user info is non-null and non-empty.
        logType?.takeIf { logType ->
            listOf("TOY_", "GameScale_").any { logType.startsWith(it) }
        }?.let {
            NPAInfoUser.getInstance().makeUpInfoUser()?.takeIf { it.isNotEmpty() }?.let {
                logBody["info_user"] = it
            }
        }
    }

    private fun fillLogBody() {
        fillCommonBodyInfo()
        fillInfoUserAtToyLog()
    }

    /**
     * 공통 로그 포멧을 생성한다. 각 로그의 createLogBody() 에서 로그 body 부분을 생성하고 log에 넣어준다.
     * 반환 값은 함수 실행 결과로써 문제 없으면 true 반환, 문제 있으면 false 반환한다.
     */
    fun createLog(): Boolean {
        // Returns false unless createLogBody or the constructor has already filled logBody; a game's
        // own log (isExternalLog) may have no fields.
        if (logBody.isEmpty() && !isExternalLog) return false
        fillLogBody()
        if (logHeader.isEmpty()) createLogHeader()
        if (log.isEmpty()) {
            val filteredLog = NPALogFilterManager.filterCommonLogHeader(logHeader)
            // The filtered header map becomes log itself, so the two puts below land in log. The
            // body is stored by reference, so later changes to logBody, such as the fill on a
            // repeated createLog, show up in log.
            log = filteredLog
            filteredLog["type"] = logType
            filteredLog[logType.orEmpty()] = logBody
        }

        return true
    }

    /**
     * A header that is only read ([counted] false) takes no sequence numbers.
     */
    fun createLogHeader(counted: Boolean = true) {
        val logInfo = NPALogInfo.getInstance()
        // With counted false the previous sequence numbers are kept, which are still 0 if this
        // header was never counted.
        if (counted) {
            sequenceNo = logInfo.getSequenceNo()
            typeSequenceNo = logInfo.getTypeSequenceNo(logType)
        }
        // For example, a current log key of 5 gives the session id "N10005".
        sessionId = NPAStringUtil.formatWithUSLocale("N%d", logInfo.getCurrentLogKey() + 10000L)
        val requiredHeaderMap = mutableMapOf<String, Any?>(
            "sequenceno" to sequenceNo,
            "typeseqno" to typeSequenceNo,
            "sessionid" to sessionId,
            "ipaddress" to logInfo.getClientIPAddress(),
            "currentstep" to 4,
            "uuid2" to logInfo.getUuid2(),
            "sdk_iid" to logInfo.getSdkIid(),
            "adid" to logInfo.getAdid(),
            "idfv" to logInfo.getAppSetId(),
            "version" to "1.0.0",
            "appversion" to logInfo.getAppVersion(),
            "appversioncode" to logInfo.getAppVersionCode(),
            "datasender" to "10410000",
            "osname" to logInfo.getOsName(),
            "ostype" to logInfo.getOsType(),
            "devicename" to logInfo.getDeviceName(),
            "applocale" to NPASystemInfo.getInstance().getAppLocale(),
            "appid" to logInfo.getAppId(),
            "appplayertype" to NPASystemInfo.getInstance().getEmulatorType(),
            "carriername" to logInfo.getCarrierName()
            )

        // Zero means no test case, and the key is left out.
        if (logInfo.getTestcaseid() != 0L) {
            requiredHeaderMap["testcaseid"] = logInfo.getTestcaseid()
        }

        logInfo.getResourceUserIdentifier()?.let {
            requiredHeaderMap["uuid"] = it
        }

        // Header 정보에 Game Client 정보를 추가한다
        logInfo.getGameClientInfo()?.let { requiredHeaderMap.putAll(it) }

        // 환경별로 요구되는 필드를 추가한다
        logInfo.getExtraCommonFieldInfo()?.let {
            requiredHeaderMap.putAll(it)
        }
        // These are merged after the game client and extra common fields, so user info and then
        // user extra info overwrite any earlier header key with the same name.
        NPAUserManager.getInstance().run {
            userInfo?.let {
                requiredHeaderMap.putAll(it.info())
            }
            userExtraInfo?.let {
                requiredHeaderMap.putAll(it)
            }
        }

        // Keys already in logHeader that this map lacks are kept, and keys in both are
        // overwritten.
        logHeader.putAll(requiredHeaderMap)
    }

    /**
     * The base builds nothing and returns false; subclasses override it to fill logBody, and
     * createLog does not call it, so it must run before createLog.
     */
    open fun createLogBody(): Boolean {
        return false
    }
}
