package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult

/**
 * Gets the Nexon SN of the Nexon.com member a provider's user (type and id; the Facebook business
 * token, Naver's token as gcm) is linked to.
 */
class NXToyGetNexonSNByMembershipIdRequest(memType: Int, memID: String?, fbBizToken: String?, gcm: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("memType" to memType, "memID" to (memID ?: ""), "fbBizToken" to (fbBizToken ?: ""), "gcm" to (gcm ?: "")))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGetNexonSNByMembershipIdResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getNexonSNByMembershipId.nx"
    }
}
