package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Links a Kakao player (id and member key) to the signed-in game account.
 */
class NXToyLinkKakaoIDtoNPSNRequest(snsType: Int, memID: String?, memberKey: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("snsType" to snsType, "memID" to memID, "memberKey" to memberKey))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/linkKakaoIDtoNPSN.nx"
    }
}
