package com.callalin.core_ktx.core.networking.interfaces

/**
 * A cacheable request that keeps its responses in process memory, under its identifier.
 */
interface NXPMemoryCacheable : NXPCacheable {
    companion object {
        val requestCacheMap: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()
    }
}
