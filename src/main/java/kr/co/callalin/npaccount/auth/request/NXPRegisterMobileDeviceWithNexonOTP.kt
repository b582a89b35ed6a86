package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest

/**
 * Registers this device for the member's Nexon OTP with the registration token the security page gave.
 */
class NXPRegisterMobileDeviceWithNexonOTP(
    memberSN: Long,
    registrationToken: String,
    deviceIdentifier: String,
    authIdentifier: String,
    deviceId: String
) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(
            hashMapOf(
                "memberSN" to memberSN,
                "token" to registrationToken,
                "deviceIdentifier" to deviceIdentifier,
                "authIdentifier" to authIdentifier,
                "deviceId" to deviceId
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
    }

    companion object {
        private const val PATH: String = "/sdk/registerMobileDeviceWithNexonOTP.nx"
    }
}
