package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Signs the signed-in user out on the server (its NP token is no longer good).
 */
class NXToySignOutRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/signOut.nx"
    }
}
