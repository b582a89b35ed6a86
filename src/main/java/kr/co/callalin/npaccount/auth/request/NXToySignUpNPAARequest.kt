package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Registers an e-mail account (NPAA) with its password and signs it in; sent without a user.
 */
class NXToySignUpNPAARequest(email: String, password: String) : NXToyBoltRequest(
    NXPAuthRequestCredential(null, null),
    NXToyCryptoType.NONE,
    NXToyCryptoType.NONE
) {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("email" to email, "password" to password))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(ToyLoginResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/signUpNPAA.nx"
    }
}
