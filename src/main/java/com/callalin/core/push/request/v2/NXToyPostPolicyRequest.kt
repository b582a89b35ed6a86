package com.callalin.core.push.request.v2

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager

/**
 * Saves the user's push policies on the push server (legacy twin of NXPPostPolicyRequest).
 */
class NXToyPostPolicyRequest(push: Map<String, Any>?, kind: Map<String, Any>?) : NXToyBoltRequest() {
    init {
        addPathToHttpURL("/sdk/push/policy")
        setMessageBody(mutableMapOf<String, Any>().apply {
            this["svcID"] = NXPApplicationConfigManager.getInstance().serviceId
            this["npToken"] = NXToySessionManager.getInstance().session.nptoken
            this["udid"] = NXToyCommonPreferenceController.getInstance().uuid
            this["platform"] = "1"
            push?.also { this["push"] = it }
            kind?.also { this["kind"] = it }
        })
        setMethod(NXToyRequestMethod.POST)
    }

    override fun getServerType() = NXPApplicationConfigInterface.ServerType.Push
}
