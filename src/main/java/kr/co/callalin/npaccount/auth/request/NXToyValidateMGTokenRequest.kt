package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Asks whether a guest backup code (MG token) is good.
 */
class NXToyValidateMGTokenRequest(mgToken: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("mgToken" to mgToken))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/validateMGToken.nx"
    }
}
