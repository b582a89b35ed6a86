package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest

/**
 * Reactivates an inactive (dormant) account: its member id, guid and member type.
 */
class NXPReactivateAccountRequest(memberId: String, userId: String?, memberType: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("memberId" to memberId, "guid" to (userId ?: ""), "memberType" to memberType))
        this.setMethod(NXToyRequestMethod.POST)
    }

    companion object {
        private const val PATH: String = "/sdk/reactivateAccount.nx"
    }
}
