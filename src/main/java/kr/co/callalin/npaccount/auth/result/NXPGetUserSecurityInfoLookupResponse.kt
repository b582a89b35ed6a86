/*
 * Passes only code, text and detail to NXToyResult, with no extra; its result holds a securityId
 * and securityState.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetUserSecurityInfoLookupResponse(
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code,text,detail) {

    class ResultSet : NXClassInfo() {
        var securityId: String? = null
        /**
         * Non-null Int defaulting to 0, so an unset state reads as 0 rather than null.
         */
        var securityState: Int = 0
    }

    val result: ResultSet = ResultSet()
}
