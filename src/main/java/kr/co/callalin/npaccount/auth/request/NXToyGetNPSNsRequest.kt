package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult

/**
 * Asks which game accounts (npsns) the given SNS ids are linked to.
 */
class NXToyGetNPSNsRequest(snsType: Int, memIDs: List<String>) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("snsType" to snsType, "memIDs" to memIDs))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyNPSNsResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getNPSNs.nx"
    }
}
