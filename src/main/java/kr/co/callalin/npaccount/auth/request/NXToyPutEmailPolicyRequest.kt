package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult

/**
 * Registers the e-mail under the e-mail policy (the user agreed).
 */
class NXToyPutEmailPolicyRequest(email: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("email" to email))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyEmailPolicyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/putEmailPolicy.nx"
    }
}
