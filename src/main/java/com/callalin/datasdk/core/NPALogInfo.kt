package com.callalin.datasdk.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Common log information: device and app fields of the header, the game client info, extra
 * common fields, common body fields, and the session's sequence numbers.
 */
object NPALogInfo {

    private const val PREFERENCE_NAME = "nxlog_info"
    private const val KEY_UUID2 = "uuid2"
    private const val KEY_SDK_IID = "sdk_iid"

    private var context: Context? = null
    private val sequenceNo = AtomicLong(0)
    private val typeSequenceNo = ConcurrentHashMap<String, AtomicLong>()
    private val gameClientInfo = ConcurrentHashMap<String, Any>()
    private val extraCommonFieldInfo = ConcurrentHashMap<String, Any>()
    private val commonBodyInfo = ConcurrentHashMap<String, Any>()

    @Volatile
    private var currentLogKey: Long = 0
    @Volatile
    private var devLogLevel: Int = 1
    private var testcaseid: Long = 0
    private var uuid2: String? = null
    private var sdkIid: String? = null
    private var appVersion: String? = null
    private var appVersionCode: Long = 0
    private var carrierName: String? = null

    /**
     * Set once the game reports its first game state; internal stage logs wait for it.
     */
    @Volatile
    var isEnterGameScreen: Boolean = false

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun putGameClientInfo(key: String, value: Any?) {
        if (value == null) gameClientInfo.remove(key) else gameClientInfo[key] = value
    }

    fun initialize(context: Context, gameClientInfo: Map<String, Any>) {
        this.context = context.applicationContext
        this.gameClientInfo.putAll(gameClientInfo)
        loadSystemInfo()
    }

    /**
     * Reads the app and device fields once; the two install ids are kept in preferences.
     */
    @SuppressLint("MissingPermission")
    fun loadSystemInfo() {
        val ctx = context ?: return
        val preferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        uuid2 = preferences.getString(KEY_UUID2, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY_UUID2, it).apply()
        }
        sdkIid = preferences.getString(KEY_SDK_IID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY_SDK_IID, it).apply()
        }
        try {
            val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            appVersion = packageInfo.versionName
            appVersionCode = packageInfo.longVersionCode
        } catch (e: Exception) {
            appVersion = null
        }
        carrierName = (ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
    }

    fun setDevLogLevel(level: Int) {
        devLogLevel = level
    }

    fun getDevLogLevel(): Int = devLogLevel

    fun setTestcaseid(testcaseid: Long) {
        this.testcaseid = testcaseid
    }

    fun getTestcaseid(): Long = testcaseid

    fun getCurrentLogKey(): Long = currentLogKey

    fun setCurrentLogKey(logKey: Long) {
        currentLogKey = logKey
        sequenceNo.set(0)
        typeSequenceNo.clear()
    }

    fun getSequenceNo(): Long = sequenceNo.incrementAndGet()

    fun getTypeSequenceNo(type: String?): Long =
        typeSequenceNo.getOrPut(type ?: "null_type") { AtomicLong(0) }.incrementAndGet()

    fun getCommonBodyInfo(): Map<String, Any>? = if (commonBodyInfo.isEmpty()) null else HashMap(commonBodyInfo)

    fun putCommonBodyInfo(key: String, value: Any?) {
        if (value == null) commonBodyInfo.remove(key) else commonBodyInfo[key] = value
    }

    fun getGameClientInfo(): Map<String, Any>? = if (gameClientInfo.isEmpty()) null else HashMap(gameClientInfo)

    fun getExtraCommonFieldInfo(): Map<String, Any>? = if (extraCommonFieldInfo.isEmpty()) null else HashMap(extraCommonFieldInfo)

    fun putExtraCommonField(key: String, value: Any) {
        extraCommonFieldInfo[key] = value
    }

    fun removeExtraCommonField(key: String) {
        extraCommonFieldInfo.remove(key)
    }

    fun getCountryName(): String? = gameClientInfo["countryname"]?.toString()

    /**
     * The collector takes the address from the request, so the client sends none.
     */
    fun getClientIPAddress(): String? = null

    fun getUuid2(): String? = uuid2

    fun getSdkIid(): String? = sdkIid

    /**
     * No advertising-id client is linked into the SDK, so the field stays empty.
     */
    fun getAdid(): String? = null

    fun getAppSetId(): String? = null

    fun getAppVersion(): String? = appVersion

    fun getAppVersionCode(): Long = appVersionCode

    fun getOsName(): String = "Android"

    fun getOsType(): String = Build.VERSION.RELEASE ?: ""

    fun getDeviceName(): String = Build.MODEL ?: ""

    fun getAppId(): String? = context?.packageName

    fun getCarrierName(): String? = carrierName

    /**
     * No resource-user id is issued to this SDK, so the "uuid" header field is left out.
     */
    fun getResourceUserIdentifier(): String? = null
}
