package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult

/**
 * The requesting Kakao player leaves a guild chat.
 */
class NXPLeaveKakaoGuildChatRequest(myId: String?, chatId: String, guid: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "chatId" to chatId, "guid" to guid))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPLeaveKakaoGuildChatResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/leaveKakaoGuildChat.nx"
    }
}
