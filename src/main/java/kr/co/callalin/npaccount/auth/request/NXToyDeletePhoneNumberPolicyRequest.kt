package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult

/**
 * Removes the phone number from the phone number (ad message) policy; empty removes whatever is stored.
 */
class NXToyDeletePhoneNumberPolicyRequest(phoneNumber: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("phoneNumber" to phoneNumber))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyPhoneNumberPolicyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/deletePhoneNumberPolicy.nx"
    }
}
