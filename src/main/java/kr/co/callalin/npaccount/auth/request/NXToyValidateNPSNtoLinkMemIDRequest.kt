package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Checks that the signed-in game account is linked to the SNS id (INVALID_NPSN: it is not).
 */
class NXToyValidateNPSNtoLinkMemIDRequest(snsType: Int, memID: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("snsType" to snsType, "memID" to memID))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/validateNPSNtoLinkMemID.nx"
    }
}
