package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult

/**
 * Reads whether the phone number is registered under the phone number (ad message) policy.
 */
class NXToyGetPhoneNumberPolicyRequest(phoneNumber: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("phoneNumber" to phoneNumber))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyPhoneNumberPolicyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getPhoneNumberPolicy.nx"
    }
}
