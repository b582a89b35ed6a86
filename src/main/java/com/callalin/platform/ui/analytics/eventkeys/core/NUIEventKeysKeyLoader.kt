/*
 * Holds the event-key list and marketing-tool settings from the last event-keys response, and
 * answers lookups from the providers. setEventKeys must run before any lookup. Until then, or when
 * the response has no result, lookups return null, false or 0.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse

internal object NUIEventKeysKeyLoader {

    val adjustAppToken: String?
        get() = marketingTool?.adjustAppToken

    private var eventKeys: MutableList<NXPEventKeysInfo>? = null

    private var marketingTool: NXPMarketingToolInfo? = null

    val isAppSecretAvailable: Boolean
        get() {
            // True only when all five app-secret numbers are strictly positive; a missing
            // marketing tool gives false.
            return marketingTool?.let { info ->
                return info.appSecret.secretId > 0 &&
                        info.appSecret.info1 > 0 &&
                        info.appSecret.info2 > 0 &&
                        info.appSecret.info3 > 0 &&
                        info.appSecret.info4 > 0
            } ?: false
        }

    fun setEventKeys(response: NXPGetEventKeysResponse) {
        // Both fields are replaced together, so a response without a result clears any earlier
        // values.
        eventKeys = response.result?.eventKeys?.toMutableList()
        marketingTool = response.result?.marketingTool
    }

    fun getEventKey(eventTitle: String, vendorType: String): String? {
        // The first entry whose title matches wins, and later entries with the same title are
        // ignored.
        return eventKeys?.firstOrNull { it.title == eventTitle }?.getEventKeyWithVendor(vendorType)
    }

    fun getSecretInfo(secretInfo: NXPAppSecretInfo.AppSecretInfo): Long {
        // Returns 0 whenever the secret is not fully available, so callers should check
        // isAppSecretAvailable first, as the Adjust setup does.
        return marketingTool?.let { info ->
            if (this@NUIEventKeysKeyLoader.isAppSecretAvailable) {
                return when (secretInfo) {
                    NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID -> info.appSecret.secretId
                    NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1 -> info.appSecret.info1
                    NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2 -> info.appSecret.info2
                    NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3 -> info.appSecret.info3
                    NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4 -> info.appSecret.info4
                }
            } else 0L
        } ?: 0
    }

}
