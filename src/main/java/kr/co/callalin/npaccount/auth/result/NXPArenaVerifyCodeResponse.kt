/*
 * Verify-code response that holds only the code, text, detail and extra passed to NXToyResult; its
 * result carries no fields.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPArenaVerifyCodeResponse (
    code: Int = 0,
    text: String = "",
    detail: String = "",
    extra: Int = 0
) : NXToyResult(code, text, detail, extra) {

    // Empty result set
    class ResultSet

    /**
     * Holds no data; ResultSet does not extend NXClassInfo.
     */
    val result: ResultSet = ResultSet()
}
