package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult

/**
 * Asks whether an e-mail account (NPAA) is registered; sent before sign-in, so without a user.
 */
class NXToyIsRegisteredNPAARequest(email: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("email" to email))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyCheckEmailAccountRegisteredResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/isRegisteredNPAA.nx"
    }
}
