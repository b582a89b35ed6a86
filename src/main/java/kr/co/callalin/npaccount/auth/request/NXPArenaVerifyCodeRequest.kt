/*
 * Builds a POST request that sends an email verification code, together with the email and uuid,
 * to the arena verify-code path. The reply is read into NXPArenaVerifyCodeResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaVerifyCodeResponse

internal class NXPArenaVerifyCodeRequest(email: String, code: String, uuid: String) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        // The code parameter goes under the key verificationCode, and uuid is required here, with
        // no empty-string fallback.
        this.setMessageBody(
            hashMapOf(
                "email" to email,
                "verificationCode" to code,
                "uuid" to uuid
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPArenaVerifyCodeResponse::class.java)
    }

    companion object {
        private const val PATH = "/sdk/arena/verifyCode.nx"
    }
}
