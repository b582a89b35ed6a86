package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult

/**
 * Reads whether the signed-in user's e-mail is registered under the e-mail policy (result.isSubscription).
 */
class NXToyGetEmailPolicyRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf<String, Any>())
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyEmailPolicyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getEmailPolicy.nx"
    }
}
