package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult

/**
 * Joins the requesting Kakao player to a guild chat.
 */
class NXPJoinKakaoGuildChatRequest(myId: String?, chatId: String, roleId: String, guid: String?, userId: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "chatId" to chatId, "roleId" to roleId, "guid" to guid, "userId" to userId))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPJoinKakaoGuildChatResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/joinKakaoGuildChat.nx"
    }
}
