package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult

/**
 * Removes the e-mail from the e-mail policy (the user disagreed).
 */
class NXToyDeleteEmailPolicyRequest(email: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("email" to email))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyEmailPolicyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/deleteEmailPolicy.nx"
    }
}
