package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Moves the guest a backup code (MG token) names to this device: its guest sign-in (uuid) signs in as that guest from now on.
 */
class NXToyRestoreGuestDataRequest(mgToken: String, uuid: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("mgToken" to mgToken, "memID" to uuid))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/restoreGuestData.nx"
    }
}
