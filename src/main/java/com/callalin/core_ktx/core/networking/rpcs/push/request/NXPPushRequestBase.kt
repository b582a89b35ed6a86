/*
 * Holds shared defaults for push requests: the timeZone and x-toy-service-id headers and the push
 * server base URL are read once, when each instance is built, and extra headers default to an
 * empty map. Subclasses override path, body and, where needed, baseUrl. Method, body, retry count
 * and content type otherwise come from NXPRequest's defaults.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

abstract class NXPPushRequestBase : NXPRequest {
    override val httpMethod: NXPHttpMethod
        get() = super.httpMethod
    override val headers: Map<String, Any> = mapOf("timeZone" to NXPDateUtil.getCurrentTimeZoneOffset(), "x-toy-service-id" to NXPApplicationConfigManager.getInstance().getServiceId())
    override val additionalHeaders: Map<String, Any?>?
        get() = mapOf()
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push)


    override val requestValues: Map<String, Any?>?
        get() = super.requestValues
    override val retryCount: Int
        get() = super.retryCount

    override val contentType: String
        get() = super.contentType
}
