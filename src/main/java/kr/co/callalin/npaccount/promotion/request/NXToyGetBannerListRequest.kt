package kr.co.callalin.npaccount.promotion.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult

/**
 * Fetches the banners of one banner group.
 */
class NXToyGetBannerListRequest(groupCode: Int) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(mapOf("groupCode" to groupCode))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyBannerListResult::class.java)
    }

    companion object {
        const val PATH = "/sdk/getBannerList.nx"
    }
}
