package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult

/**
 * Removes a member from a guild chat (its leader only).
 */
class NXPKickFromKakaoGuildChatRequest(myId: String?, targetUserId: String, chatId: String, guid: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "targetUserId" to targetUserId, "chatId" to chatId, "guid" to guid))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPRemoveKakaoGuildChatUserResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/kickFromKakaoGuildChat.nx"
    }
}
