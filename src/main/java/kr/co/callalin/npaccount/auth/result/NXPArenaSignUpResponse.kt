/*
 * Sign-up response that passes code, text, detail and extra to NXToyResult and exposes a result
 * holding a globalUserNo.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPArenaSignUpResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    extra: Int = 0
) : NXToyResult(code, text, detail, extra) {

    class ResultSet : NXClassInfo() {
        /**
         * Starts null and stays null until something assigns it after construction.
         */
        var globalUserNo: String? = null
    }

    val result: ResultSet = ResultSet()
}
