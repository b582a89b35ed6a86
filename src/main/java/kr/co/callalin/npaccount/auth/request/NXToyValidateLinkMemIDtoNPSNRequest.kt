package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Checks that an SNS id may be linked to the signed-in game account (INVALID_NPSN: it is linked to another one).
 */
class NXToyValidateLinkMemIDtoNPSNRequest(snsType: Int, memID: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("snsType" to snsType, "memID" to memID))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/validateLinkMemIDtoNPSN.nx"
    }
}
