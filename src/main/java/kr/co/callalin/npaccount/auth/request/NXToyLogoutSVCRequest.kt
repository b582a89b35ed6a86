package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Signs one user out of the service on the server, under that user's own credential (an account
 * kept in the in-app account cache, not necessarily the one signed in); extra body fields may go
 * with it.
 */
class NXToyLogoutSVCRequest(credential: NXPAuthRequestCredential, body: Map<String, Any>?) :
    NXToyBoltRequest(credential, NXToyCryptoType.NONE, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL(PATH)
        body?.let { this.setMessageBody(it) }
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/signOut.nx"
    }
}
