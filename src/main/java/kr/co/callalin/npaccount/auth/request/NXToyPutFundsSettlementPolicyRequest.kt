package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult

/**
 * Sets the friend-invite funds settlement policy for the invited friend's phone number.
 */
class NXToyPutFundsSettlementPolicyRequest(mcc: Int, mnc: Int, friendPhoneNumber: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("mcc" to mcc, "mnc" to mnc, "friendPhoneNumber" to friendPhoneNumber))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyFundsSettlementPolicyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/putFundsSettlementPolicy.nx"
    }
}
