package com.callalin.core.push.request.v2

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager

/**
 * The user's push policies from the push server (legacy twin of NXPGetPolicyRequest).
 */
class NXToyGetPolicyRequest(locale: String) : NXToyBoltRequest() {
    init {
        addPathToHttpURL("/sdk/push/policy/svcID/${NXPApplicationConfigManager.getInstance().serviceId}" +
            "/npToken/${NXToySessionManager.getInstance().session.nptoken}")
        putMessageHeader(mapOf("locale" to locale))
        setMethod(NXToyRequestMethod.GET)
        setResultClass(NXToyGetPolicyResult::class.java)
    }

    override fun getServerType() = NXPApplicationConfigInterface.ServerType.Push
}
