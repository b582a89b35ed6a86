/*
 * Common base for the stamp requests: each instance builds its header map and store base URL, and
 * each subclass supplies the HTTP method, path and body values. Because the class is sealed, only
 * subclasses in this package and module can extend it.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

/**
 * 스탬프 Request 객체 기본 클래스
 */
sealed class NXPStampRequestBase(
    val ticket: String
): NXPRequest {
    /**
     * Built once when the instance is constructed, so the timezone, device ids, app version and
     * advertising id are snapshots, and a later change in preferences is not seen by an existing
     * request.
     */
    override val headers: Map<String, Any> = run {
        val storage = NXToyCommonPreferenceController.getInstance()

        return@run mapOf(
            "x-toy-ticket" to ticket,
            "timezone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "sdkUUID" to storage.uuid,
            "sdkUUID2" to storage.getUUID2(),
            "sdkVer" to "1.6.18",
            "os" to storage.getOs(),
            "appVersionNumber" to storage.getAppVersionCode(),
            "adid" to storage.getAdvertisingId(),
            "idfv" to NXPDevice.getInstance().getAppSetId(),
        )
    }
    /**
     * Also resolved once at construction from the application config for the Store server type.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store)
}
