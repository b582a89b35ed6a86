package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult

/**
 * Updates the requesting Kakao player's profile (role, guid, user id) in a guild chat.
 */
class NXPUpdateKakaoGuildChatProfileRequest(myId: String?, chatId: String, roleId: String, guid: String?, userId: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("myId" to myId, "chatId" to chatId, "roleId" to roleId, "guid" to guid, "userId" to userId))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPUpdateKakaoGuildChatProfileResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/updateKakaoGuildChatProfile.nx"
    }
}
