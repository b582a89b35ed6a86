package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetArenaCsInfoResult

/**
 * Asks the Bolt server which customer center serves the user's region ("toy_cs", "ncs" or a
 * Zendesk address), sending the caller's help-center parameters.
 */
class NXPGetArenaCsInfoRequest(params: Map<String, Any>?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(params ?: emptyMap<String, Any>())
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetArenaCsInfoResult::class.java)
    }

    companion object {
        const val PATH = "/sdk/getArenaCsInfo.nx"
    }
}
