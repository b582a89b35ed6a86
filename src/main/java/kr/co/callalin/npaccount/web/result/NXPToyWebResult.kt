package kr.co.callalin.npaccount.web.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * What an in-app web view reports for a page event: the page's URL in [result] and, for a load
 * error, its code and texts.
 */
class NXPToyWebResult @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = "",
    errorDetail: String? = "",
    requestTag: Int = 0,
) : NXToyResult(errorCode, errorText, errorDetail, requestTag) {

    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var url: String? = null
    }
}
