package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult

/**
 * Deletes a guild chat (its leader only).
 */
class NXPDeleteKakaoGuildChatRequest(myId: String?, chatId: String, guid: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "chatId" to chatId, "guid" to guid))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPDeleteKakaoGuildChatResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/deleteKakaoGuildChat.nx"
    }
}
