package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Turns the exposure of the user's login history on (1) or off (0).
 */
class NXPUpdateExposureLoginHistoryRequest(isExposed: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf<String, Any>("isExposed" to isExposed))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/updateExposureLoginHistory.nx"
    }
}
