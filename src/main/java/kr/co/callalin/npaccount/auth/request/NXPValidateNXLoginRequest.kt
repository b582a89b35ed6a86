package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult

/**
 * Checks a Nexon.com id and password (the sign-in dialog's step before the provider sign-in).
 */
class NXPValidateNXLoginRequest(id: String, password: CharArray) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("id" to id, "passwd" to String(password)))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPValidateNXLoginResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/validateNXLogin.nx"
    }
}
