package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult

/**
 * Creates a Kakao guild chat led by the requesting Kakao player.
 */
class NXPCreateKakaoGuildChatRequest(groupUrlId: String, chatId: String, myId: String?, roleId: String, guid: String?, userId: String?, memberName: String?, templateId: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("groupUrlId" to groupUrlId, "chatId" to chatId, "myId" to myId, "roleId" to roleId, "guid" to guid, "userId" to userId, "memberName" to memberName, "templateId" to templateId))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPCreateKakaoGuildChatResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/createKakaoGuildChat.nx"
    }
}
