package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Signs a provider's user in (memType: the login type; memID: the provider's user id; accessToken: its
 * token or password; after a second factor also its securityToken and memberSN or globalUserNo). Sent before
 * sign-in, so without a user.
 */
class NXToySignInRequest @JvmOverloads constructor(memType: Int, memID: String, accessToken: String, secondFactor: Map<String, Any> = emptyMap()) : NXToyBoltRequest(
    NXPAuthRequestCredential(null, null),
    NXToyCryptoType.NONE,
    NXToyCryptoType.NONE
) {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("memType" to memType, "memID" to memID, "accessToken" to accessToken) + secondFactor)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(ToyLoginResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/signIn.nx"
    }
}
