package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult

/**
 * Lists the consent policies (type, status, linked terms) the signed-in user has for the network's country (mcc/mnc, 0 when unknown).
 */
class NXToyGetPolicyListRequest(mcc: Int, mnc: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("mcc" to mcc, "mnc" to mnc))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGetPolicyListResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getPolicyList.nx"
    }
}
