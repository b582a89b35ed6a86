/*
 * Builds the push policy request whose values carry svcID, npToken, udid and a fixed platform of
 * "1", plus push and kind maps only when they are given.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

internal class NXPPostPolicyRequest(
    val push: Map<String, Any>? = null,
    val kind: Map<String, Any>? = null
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().apply {
        this["svcID"] = NXPApplicationConfigManager.getInstance().serviceId
        this["npToken"] = NXToySessionManager.getInstance().session.nptoken
        this["udid"] = NXToyCommonPreferenceController.getInstance().uuid
        this["platform"] = "1"
        // A null push or kind map is left out of the values entirely instead of being sent as
        // null.
        push?.also { this["push"] = it }
        kind?.also { this["kind"] = it }
    }.toMap()
    override val path: String =
        "/sdk/push/policy"
}
