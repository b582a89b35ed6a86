package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

/**
 * The Nexon OTP state of the member an auto sign-in would sign in, asked under one OTP auth identifier.
 */
class NXToyGetUserSecurityInfoRequest(authIdentifier: String, memberSN: Long) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("authIdentifier" to authIdentifier, "memberSN" to memberSN))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGetUserSecurityInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getUserSecurityInfo.nx"
    }
}
