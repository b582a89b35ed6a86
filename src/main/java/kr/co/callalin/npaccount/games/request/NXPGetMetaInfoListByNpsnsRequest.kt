package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult

/**
 * Reads the meta info lists of several users (e.g. friends), keyed by npsn.
 */
class NXPGetMetaInfoListByNpsnsRequest(npsns: List<String>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("npsns" to npsns))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGameMetaInfoListResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getMetaInfoListByNpsns.nx"
    }
}
