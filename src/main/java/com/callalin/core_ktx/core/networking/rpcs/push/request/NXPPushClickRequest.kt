/*
 * Builds the push click report, sending svcID, pushID, the udid from getUUID2 and messageId to the
 * click path.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController

internal class NXPPushClickRequest(
    val pushID: String,
    val messageId: String,
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    /**
     * All four values are read once, when the request object is created.
     */
    override var requestValues: Map<String, Any>? = mapOf(
        "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
        "pushID" to pushID,
        "udid" to NXToyCommonPreferenceController.getInstance().getUUID2(),
        "messageId" to messageId
    )
    override val path: String = "/sdk/push/click"
}
