package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult

/**
 * Asks whether the token a second-factor page handed back is good, and for the security token to sign
 * in with: a Nexon OTP check names the member (memberSN) and its auth identifier, an Arena 2FA check
 * the Arena user (globalUserNo) and the device.
 */
class NXPValidateSecurityInfoWithNexonOtpRequest private constructor(body: HashMap<String, Any>) : NXToyBoltRequest() {

    constructor(memberSN: Long, authIdentifier: String, token: String) :
            this(hashMapOf("memberSN" to memberSN, "authIdentifier" to authIdentifier, "token" to token))

    constructor(globalUserNo: String, deviceIdentifier: String, mfaVerifyResultToken: String) :
            this(hashMapOf("globalUserNo" to globalUserNo, "deviceIdentifier" to deviceIdentifier, "token" to mfaVerifyResultToken))

    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(body)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPValidateNexonOtpSecurityInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/validateSecurityInfoWithNexonOtp.nx"
    }
}
