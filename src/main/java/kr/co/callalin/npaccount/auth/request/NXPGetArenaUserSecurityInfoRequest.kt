package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

/**
 * The Arena 2FA state of the platform user an auto sign-in would sign in.
 */
class NXPGetArenaUserSecurityInfoRequest(platformUserId: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("platformUserId" to platformUserId))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGetUserSecurityInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getArenaUserSecurityInfo.nx"
    }
}
