package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyMGTokenResult

/**
 * Issues a backup code (MG token) for the signed-in guest: another device restores the guest with it.
 */
class NXToyCreateMGTokenRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyMGTokenResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/createMGToken.nx"
    }
}
