package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult

/**
 * Sends a template message from the requesting Kakao player to a guild chat.
 */
class NXPSendTemplateMessageToKakaoGuildChatRequest(myId: String?, chatId: String, templateId: String, templateArgs: Map<String, String>?, serverCallbackArgs: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "chatId" to chatId, "templateId" to templateId, "templateArgs" to templateArgs, "serverCallbackArgs" to serverCallbackArgs))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPSendKakaoGuildChatTemplateMessageResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/sendTemplateMessageToKakaoGuildChat.nx"
    }
}
