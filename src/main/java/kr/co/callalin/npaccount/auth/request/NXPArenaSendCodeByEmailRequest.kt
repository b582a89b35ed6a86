/*
 * Builds a POST request to the arena send-code-by-email path. Its map body carries the email, the
 * locale under the key language, and the uuid, and the reply is read into
 * NXPArenaSendCodeByEmailResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSendCodeByEmailResponse

internal class NXPArenaSendCodeByEmailRequest(email: String, locale: String, uuid: String? = null) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        // A null uuid is sent as an empty string, so the uuid key is present in every body.
        this.setMessageBody(
            hashMapOf(
                "email" to email,
                "language" to locale,
                "uuid" to (uuid ?: "")
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPArenaSendCodeByEmailResponse::class.java)
    }

    companion object {
        private const val PATH = "/sdk/arena/sendCodeByEmail.nx"
    }
}
