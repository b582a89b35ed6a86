package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult

/**
 * Gets the Nexon SN of the Nexon.com member a third-party web sign-in (its token and state) names.
 */
class NXToyGetNexonSNByTPARequest(token: String, state: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("token" to token, "state" to state))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyNexonSNResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getNexonSNByTPA.nx"
    }
}
