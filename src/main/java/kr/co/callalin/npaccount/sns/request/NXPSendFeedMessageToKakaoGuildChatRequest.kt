package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult

/**
 * Sends a feed message from the requesting Kakao player to a guild chat.
 */
class NXPSendFeedMessageToKakaoGuildChatRequest(myId: String?, chatId: String, objectType: String, feedTitle: String?, feedDesc: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "chatId" to chatId, "objectType" to objectType, "feedTitle" to feedTitle, "feedDesc" to feedDesc))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPSendKakaoGuildChatFeedMessageResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/sendFeedMessageToKakaoGuildChat.nx"
    }
}
