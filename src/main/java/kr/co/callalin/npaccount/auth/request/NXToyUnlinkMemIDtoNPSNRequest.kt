package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Unlinks an SNS member (by member key) from the signed-in game account.
 */
class NXToyUnlinkMemIDtoNPSNRequest(snsType: Int, memberKey: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("snsType" to snsType, "memberKey" to memberKey))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/unlinkMemIDtoNPSN.nx"
    }
}
