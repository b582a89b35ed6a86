package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.request.model.UserSecurityInfoOptionalBodyInterface
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

/**
 * The Arena 2FA state of the platform user an auto sign-in (or a provider sign-in) would sign in.
 */
class NXPGetArenaUserSecurityInfoRequest private constructor(body: HashMap<String, Any>) : NXToyBoltRequest() {

    constructor(platformUserId: String) : this(hashMapOf<String, Any>("platformUserId" to platformUserId))

    /** The user a provider sign-in names, in the body the lookup takes. */
    constructor(body: UserSecurityInfoOptionalBodyInterface) : this(body.getUserSecurityInfoBody())

    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(body)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGetUserSecurityInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getArenaUserSecurityInfo.nx"
    }
}
