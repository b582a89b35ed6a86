/*
 * Builds the request that asks whether a batch notice exists for a community, and caches
 * successful answers in a shared in-memory map for one minute. The cache key combines the class
 * name, client id and community id. A background coroutine removes the entry after the delay.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 일괄 공지 존재 여부 확인 API
 */
class NXPExistBatchNoticeRequest(
    // 커뮤니티 아이디
    val communityId: Long
) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential), NXPMemoryCacheable {
    override val path: String = "/toy/sdk/isExistBatchNotice"
    override val requestValues: Map<String, Any>

    init {
        // commId is sent only for a positive community id, so zero or negative ids produce an
        // empty map.
        requestValues = buildMap {
            if (communityId > 0) {
                put("commId", communityId)
            }
        }
    }

    override fun getCachedResponse(): NXPResponse? {
        return NXPMemoryCacheable.requestCacheMap[identifier] as NXPResponse?
    }

    /**
     * With client id "abc" and community 5 the key is "NXPExistBatchNoticeRequest_abc__5"; with
     * community 0 it is "NXPExistBatchNoticeRequest_abc_".
     */
    override fun getIdentifier(): String =
        NXPExistBatchNoticeRequest::class.java.simpleName + "_" + NXPApplicationConfigManager.getInstance().clientId + "_" + if (communityId > 0) "_" + communityId else ""

    override fun removeCacheResponse(): Boolean {
        // Returns true whether or not an entry existed; false only if removal throws.
        return try {
            NXPMemoryCacheable.requestCacheMap.remove(identifier)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        val data = (nxpResponse as NXPExistBatchNoticeResponse)
        // Only successful responses are cached, so failures are requested again.
        if (data.errorCode == NXToyErrorCode.SUCCESS.code) {
            NXPMemoryCacheable.requestCacheMap[identifier] = data
            // 1분 후 캐시를 만료시킨다
            CoroutineScope(Dispatchers.IO).launch {
                // After 60000 ms, whatever entry sits under this key is removed.
                delay(60000L)
                removeCacheResponse()
            }
        }
    }
}
