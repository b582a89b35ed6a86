package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult

/**
 * The games (mobile and PC) the signed-in user plays.
 */
class NXPGetJoinServiceListByNpsnRequest(loginType: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("memType" to loginType))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetJoinServiceListByNpsnResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getJoinServiceListByNpsn.nx"
    }
}
