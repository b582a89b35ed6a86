package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

/**
 * Asks Bolt for the state and web token that open the identity-verification page for the signed-in
 * user. It has no body: the user is the one whose credential goes with the request.
 */
class NXPEncryptForIdentityVerificationRequest : NXToyBoltRequest() {
    init {
        this.addPathToHttpURL(PATH)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPEncryptForIdentityVerificationResponse::class.java)
    }

    companion object {
        private const val PATH = "/sdk/encryptForIdentityVerification.nx"
    }
}
