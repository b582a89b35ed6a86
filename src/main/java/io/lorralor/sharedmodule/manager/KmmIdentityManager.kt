/*
 * Holds one process-wide set of identity, session and SDK settings. First, one of the init methods
 * (initToySdk, configure, initNexon or initAppTest, or initialize) sets the platform, system type,
 * server URL and client id. Next, updateSession parses a session JSON string into a token, an id,
 * contact fields and a decoded User, and reset clears that user and session state. getCurrentToken
 * and applyHeaders turn the stored state into request credentials, and which token is returned
 * depends on the system type that the last init call set.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSDKType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.User
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 사용자 식별 정보, 세션 및 SDK 설정 상태를 보관하는 객체.
 */
object KmmIdentityManager {
    var currentUser: CampaignParticipant? = null
    var objectId: String? = null
    
    var sessionToken: String? = null
    var email: String? = null
    var screenName: String? = null
    var phoneNumber: String? = null


    var sandboxEnabled: Boolean = false
    var debugOverlayEnabled: Boolean = false
    var nexonLoginEnabled: Boolean = false
    var strictModeEnabled: Boolean = false

    val isNexonLoginEnabled: Boolean get() = nexonLoginEnabled

    /**
     * This is true only when memberSn is non-empty and npToken is neither null nor empty. After
     * reset, memberSn is "", so this is false even if npToken remains.
     */
    val hasValidNpToken: Boolean get() = memberSn.isNotEmpty() && !npToken.isNullOrEmpty()
    /**
     * This is false when there is no current user; otherwise both userId and campaignId must be
     * non-null.
     */
    val hasCurrentUserIds: Boolean get() = currentUser?.run { userId != null && campaignId != null } ?: false

    /**
     * A phone number stored here or one inside the decoded session counts, but blank strings count
     * as missing.
     */
    val hasContactInfo: Boolean
        get() {
            return !phoneNumber.isNullOrBlank() ||
                !userSession?.phoneNumber.isNullOrBlank()
        }

    var userSession: User? = null

    var platformType: KmmPlatformType = KmmPlatformType.MTK
    var systemType: KmmSystemType = KmmSystemType.APP
    var environmentType: KmmEnvironmentType = KmmEnvironmentType.PROD

    var clientId: String? = null

    var appTestUserCode: String? = null

    var appKey: String? = null
    var apiKey: String? = null
    var secretKey: String? = null
    var serverUrl: String? = null

    /**
     * The Parse Server lives at the same base URL as the app server.
     */
    val parseUrl: String? get() = serverUrl

    /**
     * The URL of a route on the app server; admin and non-admin routes share serverUrl.
     */
    fun addSystemPath(path: String, admin: Boolean = true): String = "$serverUrl/$path"

    /**
     * This receives the exception when updateSession cannot decode the session as a User.
     */
    var errorLogCallback: ((Throwable) -> Unit)? = null

    var invalidSessionTokenCallback: (() -> Unit)? = null

    /**
     * By default this prints to standard output, and setDebugLoggerCallback replaces it.
     */
    private var debugMessageCallback: (String?) -> Unit = { message -> println(message) }

    var memberSn: String = ""
    var serviceId: String = ""
    var npToken: String? = null
    var toyLocale: String = Platform.locale
    var extraData: String? = null
    var osType: KmmOSType = KmmOSType.UNDEFINED
    var sdkType: KmmSDKType = KmmSDKType.UNDEFINED

    /**
     * A missing session is invalid, and so is a session whose userType is "BYOU" or that is
     * blocked.
     */
    fun isValidSession(): Boolean = userSession?.let { !(it.userType == "BYOU" || it.isBlocked) } ?: false
    val isNexonPlatform: Boolean get() = platformType == KmmPlatformType.NEXON
    val isToySdk: Boolean get() = systemType == KmmSystemType.TOY_SDK

    fun updateNpToken(npToken: String?) {
        this.npToken = npToken
    }

    fun updateCurrentUser(currentUser: CampaignParticipant?) {
        this.currentUser = currentUser
    }

    fun setDebugLoggerCallback(callback: ((String?) -> Unit)?) {
        // Passing null restores the println default instead of leaving no logger.
        debugMessageCallback = callback ?: { message -> println(message) }
    }

    fun debugLog(message: String?) {
        if (message != null) {
            debugMessageCallback(message)
        }
    }

    fun resolveUserCode(context: Any?): String? {
        // In TOY_SDK mode the member serial number is used as the user code, which may be "";
        // other modes read the value saved by saveAppTestUserCode.
        if (systemType == KmmSystemType.TOY_SDK) {
            return memberSn
        }
        return Platform.getPreference(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE")
    }

    /**
     * An explicitly set objectId takes priority over the one inside the decoded session.
     */
    fun resolveObjectId(): String? = objectId ?: userSession?.objectId

    val userId: String? get() = resolveObjectId()

    fun saveAppTestUserCode(context: Any?, code: String?) {
        // This writes to the same preference file and key that resolveUserCode reads, then updates
        // the in-memory copy.
        Platform.savePreference(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE", code)
        appTestUserCode = code
    }

    fun initToySdk(
        serviceId: String?,
        serverUrl: String?,
        os: String?,
        memberSn: String?,
        extraData: String?,
        sdk: String?,
        npToken: String?,
        sandboxEnabled: Boolean,
        debugOverlayEnabled: Boolean,
        nexonLoginEnabled: Boolean
    ) {
        this.serverUrl = serverUrl
        this.serviceId = serviceId ?: ""
        this.platformType = KmmPlatformType.NEXON
        this.npToken = npToken

        // Any other value, including null or lowercase "ios", maps to ANDROID.
        this.osType = when (os) {
            "IOS" -> KmmOSType.IOS
            "PC" -> KmmOSType.PC
            else -> KmmOSType.ANDROID
        }
        // A null or unrecognized sdk keeps the sdkType that was already set.
        this.sdkType = when (sdk) {
            "NATIVE" -> KmmSDKType.NATIVE
            "UNITY" -> KmmSDKType.UNITY
            "UNREAL" -> KmmSDKType.UNREAL
            else -> sdkType
        }
        // A null memberSn or serviceId becomes an empty string, and that empty value is still sent
        // by applyHeaders.
        this.memberSn = memberSn ?: ""
        this.extraData = extraData
        this.systemType = KmmSystemType.TOY_SDK

        this.sandboxEnabled = sandboxEnabled
        this.debugOverlayEnabled = debugOverlayEnabled
        this.nexonLoginEnabled = nexonLoginEnabled

        // TOY SDK authenticates with Nexon ID
        KmmRemoteAppTestDataManager.authMethod = KmmAppTestAuthMethod.NEXON_ID

        // The environment is logged here but not changed; it keeps the value from configure or
        // initNexon, or PROD by default.
        KmmUtility.printLog("Initial server url: ${this.serverUrl}")
        KmmUtility.printLog("SDK : ${sdkType.name}")
        KmmUtility.printLog("OS : ${osType.name}")
        KmmUtility.printLog("GUID : ${this.memberSn}")
        KmmUtility.printLog("Environment : ${environmentType.name}")
        KmmUtility.printLog("ServiceID : ${this.serviceId}")
        // The token itself is not written to the log
        KmmUtility.printLog("npToken: ${if (this.npToken.isNullOrEmpty()) this.npToken else "***"}")
    }

    fun configure(
        appKey: String?,
        secretKey: String?,
        apiKey: String?,
        clientKey: String?,
        serverUrlStr: String,
        isNexon: Boolean,
        isDebug: Boolean,
        errorLogCallback: (Throwable) -> Unit,
        invalidSessionTokenCallback: () -> Unit
    ) {
        this.appKey = appKey
        this.secretKey = secretKey
        this.apiKey = apiKey
        this.serverUrl = serverUrlStr
        this.clientId = clientKey

        // These flags can only switch the values to NEXON or DEBUG; passing false leaves an
        // earlier value in place.
        if (isNexon) {
            this.platformType = KmmPlatformType.NEXON
        }
        if (isDebug) {
            this.environmentType = KmmEnvironmentType.DEBUG
        }

        KmmUtility.printLog("initial server url: $serverUrl")
        this.errorLogCallback = errorLogCallback
        this.invalidSessionTokenCallback = invalidSessionTokenCallback
    }

    fun initNexon(
        context: Any?,
        clientKey: String?,
        serverUrl: String?,
        isNexon: Boolean,
        isDebug: Boolean,
    ) {
        // Unlike configure, false values here reset the platform to MTK and the environment to
        // PROD.
        platformType = if (isNexon) KmmPlatformType.NEXON else KmmPlatformType.MTK
        environmentType = if (isDebug) KmmEnvironmentType.DEBUG else KmmEnvironmentType.PROD
        initAppTest(context, clientKey, serverUrl)
    }

    fun initAppTest(
        context: Any?,
        clientKey: String?,
        serverUrl: String?,
    ) {
        // systemType must be set before resolveUserCode runs, so that the code is read from
        // preferences and not taken from memberSn.
        this.serverUrl = serverUrl
        this.clientId = clientKey
        this.systemType = KmmSystemType.APP_TEST_SDK

        KmmUtility.printLog("initial server url: ${this.serverUrl}")
        appTestUserCode = resolveUserCode(context)
    }

    fun initialize(
        platform: KmmPlatformType,
        system: KmmSystemType,
        environment: KmmEnvironmentType,
        objectId: String?,
        currentUser: CampaignParticipant?,
        clientKey: String?
    ) {
        this.platformType = platform
        this.systemType = system
        this.environmentType = environment
        this.objectId = objectId
        this.currentUser = currentUser
        // When the participant has a client, that client's objectId becomes clientId, and
        // clientKey is only the fallback; for example, a client with objectId "c1" and clientKey
        // "k" gives clientId "c1".
        currentUser?.client?.let {
            this.clientId = it.objectId
        } ?: run {
            this.clientId = clientKey
        }
    }

    fun updateSession(sessionJson: String?, removeSavedCard: Boolean) {
        // A null string leaves all session state unchanged. Malformed JSON makes the next decode
        // throw before any field is assigned.
        if (sessionJson == null) return

        val json = Json.decodeFromString(JsonObject.serializer(), sessionJson)
        
        // This returns null when the key is missing or the value is an object or array, because
        // jsonPrimitive throws for those and runCatching catches the error.
        fun JsonObject.readString(key: String): String? {
            return runCatching { this[key]?.jsonPrimitive?.content }.getOrNull()
        }

        // Only keys present in the JSON overwrite fields, so a payload without "email" keeps the
        // previous email.
        json.readString("sessionToken")?.let { this.sessionToken = it }
        json.readString("objectId")?.let { this.objectId = it }

        // Contact fields are not taken from the session on the Nexon platform.
        if (!this.isNexonPlatform) {
            json.readString("email")?.let { this.email = it }
            json.readString("screenName")?.let { this.screenName = it }
            json.readString("phoneNumber")?.let { this.phoneNumber = it }
        }

        // The session token is masked in the log
        KmmUtility.printLog(sessionToken?.takeIf { it.isNotEmpty() }?.let { sessionJson.replace(it, "***") } ?: sessionJson)
        // The whole JSON is decoded a second time as a User, using the network manager's Json
        // settings. On failure the session is cleared and the error is passed to errorLogCallback,
        // so removeSavedCard is applied only to a session that decoded successfully.
        runCatching {
            KmmNetworkManager.json.decodeFromString<User>(sessionJson)
        }.onSuccess { userSession = it }.onFailure {
            userSession = null
            errorLogCallback?.invoke(it)
        }
        userSession?.removeSavedCard = removeSavedCard
    }

    /**
     * This clears the user and session fields and the Toy SDK member data. It leaves the server
     * URL, keys, platform, system and environment types, npToken, appTestUserCode and
     * nexonLoginEnabled unchanged.
     */
    fun reset() {
        currentUser = null

        userSession = null
        sessionToken = null
        objectId = null
        email = null
        phoneNumber = null
        screenName = null
        extraData = null
        memberSn = ""
        serviceId = ""

        sandboxEnabled = false
        debugOverlayEnabled = false
    }

    /**
     * App-test modes return the encrypted form of the saved user code, TOY_SDK returns npToken,
     * and any other system type, such as APP, returns null.
     */
    suspend fun getCurrentToken(): String? = when (systemType) {
        KmmSystemType.APP_TEST_PATCHER,
        KmmSystemType.APP_TEST_SDK -> KmmUserCodeManager.getEncryptedUserCode(appTestUserCode)
        KmmSystemType.TOY_SDK -> npToken
        else -> null
    }

    /**
     * All three headers are appended even when memberSn or serviceId is empty, as happens after
     * reset.
     */
    fun applyHeaders(builder: HeadersBuilder) = with(builder) {
        append("nexon-member-sn", memberSn)
        append("nexon-service-id", serviceId)
        append("nexon-toy-locale", toyLocale)
    }
}
