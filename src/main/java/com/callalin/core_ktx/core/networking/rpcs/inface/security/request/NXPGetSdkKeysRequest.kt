package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetSdkKeysRequest(
    authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase(), NXPMemoryCacheable {

    override val pathVariable: List<Pair<String, String>>? = null
    /**
     * Declared before the headers because their initializer reads this credential; swapping the
     * order would read it before it is set.
     */
    override var authRequestCredential: NXPAuthRequestCredential = authRequestCredential
    /**
     * Built once at construction, so a later credential change does not reach these headers. A
     * missing guid is sent as an empty string.
     */
    override val additionalHeaders: Map<String, Any> = mapOf(
        Pair("gid", NXPApplicationConfigManager.getInstance().serviceId),
        Pair("guid", this.authRequestCredential.guid ?: "")
    )

    override val headers get() = super.headers.updateAuthToken()

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val path: String
        get() = "/use-case/sdk/keys"

    // NXPMemoryCacheable
    override fun getIdentifier() = "NXPGetSdkKeysRequest"
    /**
     * 캐시 되어있는 response가 있는 체크할 때 get 호출
     *
     * @return [NXPResponse] 캐시가 없으면 null 반환
     */
    override fun getCachedResponse(): NXPResponse? {
        return (NXPMemoryCacheable.requestCacheMap[identifier] as NXPResponse?)?.also {
            ToyLog.dd("NXPGetSdkKeysRequest getCachedResponse: $it")
        }
    }

    /**
     * 캐시 되어있는 response를 삭제하는 경우 물리 삭제를 위해 호출
     *
     * @return Boolean - 삭제 성공 여부
     */
    override fun removeCacheResponse(): Boolean {
        return (NXPMemoryCacheable.requestCacheMap.remove(identifier) != null)
    }

    /**
     * Response를 받은 후 캐시가 필요한 경우 물리 저장을 위해 호출
     * (조건에 따라 캐시 저장 하거나 안 할 수도 있음)
     *
     * @param nxpResponse 받아온 response
     */
    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        // Cached only when the key map is non-empty and every value is non-empty: {"a": "x"} is
        // kept, {"a": ""} is not. Any other response type is never cached.
        val shouldCache = (nxpResponse as? NXPGetSdkKeysResponse)?.let { response ->
            return@let (response.result.apiKeys.isNotEmpty() && response.result.apiKeys.values.all { it.isNotEmpty() })
        } ?: false
        ToyLog.dd("NXPGetSdkKeysRequest saveCacheIfNeeded($shouldCache)")
        // A rejected response leaves any earlier cache entry in place.
        if (shouldCache) {
            NXPMemoryCacheable.requestCacheMap[identifier] = nxpResponse
        }
    }
}
