package kr.co.callalin.npaccount.plate.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult

/**
 * Fetches the game's information (the operator's fields for this service) shown by the base plate.
 */
class NXToyGetGameInfoRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(mapOf<String, Any>())
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGameInfoResult::class.java)
    }

    companion object {
        const val PATH = "/sdk/getGameInfo.nx"
    }
}
