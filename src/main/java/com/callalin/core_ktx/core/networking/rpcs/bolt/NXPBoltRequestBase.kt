/*
 * Base for Bolt server requests: at construction it fills a header map from the stored credential,
 * app config, preferences and device data, including an encrypted npparams value built from device
 * and app fields. The credential is the only state that changes later. Its npsn is the encryption
 * key and its npToken goes into npparams. Setting npToken swaps the credential and rebuilds only
 * the npparams header, so every other header keeps the value read at construction. Subclasses
 * supply the remaining NXPRequest members, such as the path.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import java.util.Locale

/**
 * Request Base 추상 클래스. <br/>
 * 서버 통신을 위한 요청 객체는 이 클래스를 상속하여 구현한다.
 */
abstract class NXPBoltRequestBase internal constructor(
    authRequestCredential: NXPAuthRequestCredential
) : NXPRequest, NXPEncryptable {

    /**
     * Declared before headers because Kotlin runs property initializers in declaration order, and
     * the headers initializer reads it both directly and through getNpParams.
     */
    private var authRequestCredential: NXPAuthRequestCredential = authRequestCredential

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * Each value is read once, when the request object is built, so later preference changes do
     * not reach an existing request. A missing game server code is sent as an empty string.
     */
    override var headers: MutableMap<String, Any?> = mutableMapOf(
        "npsn" to this.authRequestCredential.npsn,
        "x-toy-service-id" to NXPApplicationConfigManager.getInstance().serviceId,
        "acceptLanguage" to NXToyCommonPreferenceController.getInstance().locale,
        "acceptCountry" to NXToyCommonPreferenceController.getInstance().country,
        "initialCountry" to NXToyCommonPreferenceController.getInstance().initialCountry,
        "deviceCountry" to Locale.getDefault().country,
        "uuid" to NXToyCommonPreferenceController.getInstance().getUUID(),
        "uuid2" to NXToyCommonPreferenceController.getInstance().getUUID2(),
        "charset" to "utf-8",
        "x-game-server-code" to (Games.getInstance().gameServerCode ?: ""),
        "npparams" to getNpParams(),
        // HMAC-SHA256 of the advertising id, empty when there is none or hashing fails
        "gaid" to run {
            val adid: String = NXToyCommonPreferenceController.getInstance().advertisingId

            // Hashing is skipped when no advertising id is stored.
            if (adid.isNotEmpty()) {
                try {
                    NXCrypto.encodeHmacSha256ToHexString("<GAID_HMAC_KEY>", adid)
                } catch (e: Exception) {
                    // A hashing failure is logged and leaves gaid empty, so building the request
                    // does not fail.
                    ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is ${e.message}")
                    e.printStackTrace()
                    ""
                }
            } else {
                ""
            }
        },
        "appset-scope" to NXPDevice.getInstance().appSetIdScope.toString(),
        "appset-id" to NXPDevice.getInstance().appSetId
    )

    /**
     * Read from whichever credential is current, so the key follows a credential swap.
     */
    override val cryptoKey: Long
        get() {
            return authRequestCredential.npsn
        }

    // Device and app parameters as JSON, encrypted and hex encoded
    private fun getNpParams(): String {
        val preference = NXToyCommonPreferenceController.getInstance()
        val npParams = mapOf(
            "sdkVer" to "1.6.18",
            "os" to preference.os,
            "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
            "npToken" to npToken,
            "appVersionNumber" to preference.appVersionCode,
            "appId" to preference.appId,
            "timeZone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "adid" to preference.advertisingId,
            "mnc" to preference.getMNC(),
            "mcc" to preference.getMCC(),
            "model" to preference.deviceModel,
            "carrierName" to preference.carrierName,
            "mk" to NXPApplicationConfigManager.getInstance().getStoreType()
        )
        // The result is asserted non-null, so a null from the JSON conversion throws here, during
        // construction or during a token update.
        val encryptString = NXPJsonUtil.toJsonString(npParams)!!
        // Encryption uses this object's cryptoType and cryptoKey, so overriding cryptoType in a
        // subclass changes how npparams is encrypted.
        val encryptedData = CipherUtil.encrypt(encryptString.toByteArray(), cryptoType, cryptoKey)
        // A null encryption result yields an empty npparams header.
        return encryptedData?.toHexString() ?: ""
    }

    private fun updateNpToken(token: String) {
        // Keeps the guid and swaps in the new token, so npToken reads back the new value.
        authRequestCredential = NXPAuthRequestCredential(authRequestCredential.guid, token)
        // Must run after the credential swap, because getNpParams reads npToken from the
        // credential.
        headers["npparams"] = getNpParams()
    }

    /**
     * Resolved once per request object from the config's Bolt server entry.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    override val additionalHeaders: Map<String, Any?>? = emptyMap()

    /**
     * Reads as empty when the credential has no token. Assigning it goes through updateNpToken,
     * which is how RefreshingCallback puts a refreshed token into a request before resending it.
     */
    var npToken: String
        get() {
            return authRequestCredential.npToken ?: ""
        }
        set(value) {
            updateNpToken(value)
        }
}
