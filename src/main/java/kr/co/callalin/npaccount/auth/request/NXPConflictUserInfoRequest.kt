/*
 * Builds a POST request to the conflict-user-info path carrying a token plus the previous guid and
 * member type. The reply is read into NXPConflictUserInfoResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

internal class NXPConflictUserInfoRequest(prevMemberType: Int, prevGuid: String, token: String) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        // prevMemberType stays an Int inside the map, so the body mixes string and integer values.
        this.setMessageBody(
            hashMapOf(
                "token" to token,
                "prevGuid" to prevGuid,
                "prevMemberType" to prevMemberType
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPConflictUserInfoResponse::class.java)
    }

    companion object {
        /**
         * PATH here is not private, so other code can read it through the companion.
         */
        const val PATH = "/sdk/conflictUserInfo.nx"
    }
}
