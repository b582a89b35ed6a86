/*
 * Builds the push token registration body for the /sdk/push/token path on the push server base
 * URL. Caller arguments are combined with the stored UUID2 (sent as ldid), uuid (sent as udid) and
 * appId, all read once at construction, and platform is always "1".
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.preference.NXToyCommonPreferenceController

class NXPRegisterTokenRequest(val serviceId: String, val pushToken: String, val npToken: String, val country: String, val loc: String) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String
        get() = "/sdk/push/token"

    override var requestValues: Map<String, Any>?
            = mapOf("svcID" to serviceId, "npToken" to npToken, "ldid" to NXToyCommonPreferenceController.getInstance().getUUID2(), "udid" to NXToyCommonPreferenceController.getInstance().uuid, "pushToken" to pushToken, "country" to country, "loc" to loc, "platform" to "1", "appId" to NXToyCommonPreferenceController.getInstance().appId)
}
