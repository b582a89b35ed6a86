/*
 * Caches consent popup responses in preferences under one key per guid, stored as a map from
 * placement code to response in hex-encoded UTF-8 JSON. A read decodes the whole map and picks out
 * the current placement. A save decodes the map, replaces one entry and writes the whole map back,
 * so entries for other placements survive. Only responses whose agreementStatus is above None are
 * stored. An empty guid or placement code turns off both reading and saving.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.lang.reflect.Type

abstract class NXPUserConsentCacheableRequestBase(
    val guid: String,
    private val placementCode: String
): NXPUserConsentRequestBase(), NXPIOCacheable {

    // identifier 에 placementCode 가 존재하지 않음. placementCode 별 응답은 guid 단위의 하나의 캐시 맵에 저장됨.
    override fun getIdentifier(): String = "UserConsent_$guid"

    /**
     * Decodes the stored hex string to UTF-8 JSON and parses it as a placement-to-response map.
     * When parsing yields null, it falls back to an empty LinkedHashMap so callers can still
     * insert into it.
     */
    private fun makeCacheHashMap(cachedResult: String): HashMap<String, NXPGetConsentPopupResponse> {
        val typeToken: Type = TypeToken.getParameterized(HashMap::class.java, String::class.java, NXPGetConsentPopupResponse::class.java).type
        val befConsentPopupData: ByteArray = NXByteUtil.HexStringToBytes(cachedResult)
        return NXPJsonUtil.fromObject(String(befConsentPopupData, Charsets.UTF_8), typeToken) ?: LinkedHashMap()
    }

    override fun getCachedResponse(): NXPResponse? {
        ToyLog.dd("### getCachedResult()")
        // Without both keys no cache entry can be addressed, so the lookup reports a miss.
        if (guid.isEmpty() || placementCode.isEmpty()) {
            return null
        }
        val cachedResult: String = preferenceController.getCachedResponse(identifier)
        val consentPopupDataMap: HashMap<String, NXPGetConsentPopupResponse> = makeCacheHashMap(cachedResult)
        return consentPopupDataMap[placementCode]
    }

    /**
     * Removes the whole guid map, which drops the cached response of every placement for this
     * guid, not only this one, and always reports success.
     */
    override fun removeCacheResponse(): Boolean {
        NXToyCommonPreferenceController.getInstance().removeCacheResponse(identifier)
        return true
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        ToyLog.dd("### saveCacheIfNeeded()")
        val resultJson: JsonObject? = NXPJsonUtil.fromJsonString(nxpResponse.toJsonString())
        if (guid.isEmpty() || placementCode.isEmpty()) {
            ToyLog.dd("### Invalid cache key information")
            return
        }
        // A missing result or agreementStatus reads as 0 before the None comparison.
        val agreementStatusType: Int = resultJson?.get("result")?.takeIf { it.isJsonObject }?.asJsonObject?.get("agreementStatus")?.asInt ?: 0
        if ( agreementStatusType <= NXPUserConsentAgreementStatus.None.value) {
            // 상태값이 '0' 이하인 경우에는 캐시하지 않음.
            ToyLog.dd("### agreement_status type '0' is not cached")
            return
        }
        // Read-modify-write: a cached map {A} plus placement B yields {A, B}, and saving A again
        // replaces only A.
        val cachedResult: String = preferenceController.getCachedResponse(identifier)
        val consentPopupDataMap: HashMap<String, NXPGetConsentPopupResponse> = makeCacheHashMap(cachedResult)
        consentPopupDataMap[placementCode] = NXPJsonUtil.fromObject(nxpResponse.toJsonString(), NXPGetConsentPopupResponse::class.java)!!
        preferenceController.setCachedResponse(identifier, consentPopupDataMap.toHexByteString())
        ToyLog.dd("### saveCacheIfNeeded is completed")
    }
}
