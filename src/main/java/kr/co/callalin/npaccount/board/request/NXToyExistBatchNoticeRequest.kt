package kr.co.callalin.npaccount.board.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.board.result.NXExistBatchNoticeResult

/**
 * Asks the Bolt server whether a batch notice is posted, for the given community or, without one,
 * for the game.
 */
class NXToyExistBatchNoticeRequest(commId: String?) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(if (commId.isNullOrEmpty()) emptyMap<String, Any>() else mapOf("commId" to commId))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXExistBatchNoticeResult::class.java)
    }

    companion object {
        const val PATH = "/toy/sdk/isExistBatchNotice"
    }
}
