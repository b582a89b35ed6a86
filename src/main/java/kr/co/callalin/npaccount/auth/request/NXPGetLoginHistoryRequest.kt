package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult

/**
 * Fetches the signed-in user's recent logins.
 */
class NXPGetLoginHistoryRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf<String, Any>())
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPToyLoginHistoryResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getLoginHistory.nx"
    }
}
