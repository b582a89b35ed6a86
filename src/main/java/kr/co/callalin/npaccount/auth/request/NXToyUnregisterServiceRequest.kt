package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Deletes the signed-in user's account on this game service.
 */
class NXToyUnregisterServiceRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/unregisterService.nx"
    }
}
