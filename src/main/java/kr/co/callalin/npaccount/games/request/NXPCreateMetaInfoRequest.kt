package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult

/**
 * Sets (creates or replaces) the meta info of one character of the user.
 */
class NXPCreateMetaInfoRequest(guid: String, worldId: String, characterId: String, metaInfo: Map<String, String>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("guid" to guid, "worldId" to worldId, "characterId" to characterId, "metaInfo" to metaInfo))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGameMetaInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/createMetaInfo.nx"
    }
}
