package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest

/**
 * Whether the signed-in user (signed in with this login type) is still a Nexon member: success while
 * the membership exists.
 */
class NXPGetNexonUserStatusRequest(loginType: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("memType" to loginType))
        this.setMethod(NXToyRequestMethod.POST)
    }

    companion object {
        private const val PATH: String = "/sdk/getNexonUserStatus.nx"
    }
}
