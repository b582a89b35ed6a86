package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult

/**
 * Reads the meta info of one character of the user.
 */
class NXPGetMetaInfoRequest(guid: String, worldId: String, characterId: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("guid" to guid, "worldId" to worldId, "characterId" to characterId))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGameMetaInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getMetaInfo.nx"
    }
}
