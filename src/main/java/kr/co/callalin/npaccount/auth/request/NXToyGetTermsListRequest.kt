package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult

/**
 * The service's terms as a screen (placement, e.g. "baseplate") lists them.
 */
class NXToyGetTermsListRequest(placement: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(mapOf("placement" to placement))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyTermsListResult::class.java)
    }

    companion object {
        const val PATH = "/sdk/getTermsList.nx"
    }
}
