package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult

/**
 * The service's terms and their agreement state, sent as the user of the given credential (which may
 * not be the signed-in one).
 */
class NXPGetTermsListByGameTokenRequest(credential: NXPAuthRequestCredential) :
    NXToyBoltRequest(credential, NXToyCryptoType.NONE, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf<String, Any>())
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPTermsListByGameTokenResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getTermsListByGameToken.nx"
    }
}
