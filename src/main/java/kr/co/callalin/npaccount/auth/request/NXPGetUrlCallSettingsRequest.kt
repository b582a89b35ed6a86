package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult

/**
 * Fetches the URL call settings (PLCC links) of the given placement IDs.
 */
class NXPGetUrlCallSettingsRequest(placementIDs: List<String>) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(mapOf("placementIds" to placementIDs))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetUrlCallSettingsResult::class.java)
    }

    companion object {
        const val PATH = "/sdk/getUrlCallSettings.nx"
    }
}
