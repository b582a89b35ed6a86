package kr.co.callalin.npaccount.eve.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.eve.result.NXPGetVisibleEvePlacementsResult

/**
 * Asks which of the given Eve placements have a page to show now.
 */
class NXPGetVisibleEvePlacementsRequest(placements: List<String>) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("placements" to placements))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetVisibleEvePlacementsResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getVisibleEvePlacements.nx"
    }
}
