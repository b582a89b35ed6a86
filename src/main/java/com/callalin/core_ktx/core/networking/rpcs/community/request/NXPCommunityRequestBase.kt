/*
 * Shared base for community requests: it fixes the Community server URL, an empty mutable header
 * map and empty additional headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

sealed class NXPCommunityRequestBase : NXPRequest {
    /**
     * Read once per request instance, when it is constructed.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community)
    override val headers = mutableMapOf<String, Any>()
    override val additionalHeaders: Map<String, Any>? = mapOf()
}
