/*
 * Builds a POST request to the link-membership path that pairs a member ID and member type with
 * the previous guid and previous member ID. The reply is read into NXPLinkMembershipResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse

internal class NXPLinkMembershipRequest(
    memberID: String,
    memType: Int,
    prevGuid: String,
    prevMemberID: String
) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        // The keys are spelled memberId and prevMemberId even though the parameters end in ID, and
        // that key spelling is what gets sent.
        this.setMessageBody(
            hashMapOf(
                "memberId" to memberID,
                "memType" to memType,
                "prevGuid" to prevGuid,
                "prevMemberId" to prevMemberID
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPLinkMembershipResponse::class.java)
    }

    companion object {
        const val PATH = "/sdk/linkMembership.nx"
    }
}
