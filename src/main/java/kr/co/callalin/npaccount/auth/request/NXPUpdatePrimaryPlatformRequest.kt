/*
 * Builds a POST request to the update-primary-platform path from a caller-supplied credential, a
 * ppToken, a platform type and a platform user ID. It extends NXToyBoltRequest directly, passing
 * the credential and NXToyCryptoType.NONE for both crypto arguments.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

class NXPUpdatePrimaryPlatformRequest(
    authRequestCredential: NXPAuthRequestCredential,
    ppToken: String,
    platformType: String,
    platformUserID: String
) : NXToyBoltRequest(
    authRequestCredential,
    NXToyCryptoType.NONE,
    NXToyCryptoType.NONE
) {
    init {
        this.addPathToHttpURL(PATH)
        this.setMessageBody(
            hashMapOf(
                "ppToken" to ppToken,
                "platformType" to platformType,
                "platformUserId" to platformUserID,
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        // No dedicated response class is used, so the reply is read into the base NXToyResult.
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH = "/sdk/updatePrimaryPlatform.nx"
    }
}
