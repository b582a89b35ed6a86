package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult

/**
 * The signed-in e-mail user's account (its address and id), for the user with this NP token.
 */
class NXToyGetEmailUserInfoRequest(npToken: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("npToken" to npToken))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyEmailUserInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getEmailUserInfo.nx"
    }
}
