package kr.co.callalin.npaccount.promotion.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Counts one click on a banner (clickType: image 0, button 1).
 */
class NXToyIncrBannerClickCountRequest(groupCode: Int, bannerSn: Int, clickType: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(mapOf("groupCode" to groupCode, "bannerSn" to bannerSn, "clickType" to clickType))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyResult::class.java)
    }

    companion object {
        const val PATH = "/sdk/incrBannerClickCount.nx"
    }
}
