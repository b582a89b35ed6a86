/*
 * Builds a POST request to the arena sign-up path. The email, password, locale and uuid go into a
 * map body, and NXPArenaSignUpResponse is set as the type the reply is read into.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse

internal class NXPArenaSignUpRequest(
    email: String,
    encryptedPassword: String,
    locale: String,
    uuid: String
) : NXToyGWBoltRequest() {
    init {
        this.addPathToHttpURL(PATH)
        // The encryptedPassword argument is put under passwd exactly as passed, with no
        // transformation here, and all four values are required.
        this.setMessageBody(
            hashMapOf(
                "email" to email,
                "passwd" to encryptedPassword,
                "language" to locale,
                "uuid" to uuid
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPArenaSignUpResponse::class.java)
    }

    companion object {
        private const val PATH = "/sdk/arena/signUp.nx"
    }
}
