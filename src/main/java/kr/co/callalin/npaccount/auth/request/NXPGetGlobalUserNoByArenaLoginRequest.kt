/*
 * Builds a POST arena login request that sends a user ID, a password and two uuids to the
 * get-global-user-number path. The reply is read into NXPGetGlobalUserNoByArenaLoginResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

internal class NXPGetGlobalUserNoByArenaLoginRequest(
    userID: String,
    encryptedPassword: String,
    uuid: String,
    uuid2: String? = null
) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        // The os entry is a fixed literal on every request rather than a parameter. A null uuid2
        // is sent as an empty string, so that key is always present.
        this.setMessageBody(
            hashMapOf(
                "userID" to userID,
                "passwd" to encryptedPassword,
                "os" to "A",
                "uuid" to uuid,
                "uuid2" to (uuid2 ?: "")
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetGlobalUserNoByArenaLoginResponse::class.java)
    }

    companion object {
        const val PATH = "/sdk/getGlobalUserNoByArenaLogin.nx"
    }
}
