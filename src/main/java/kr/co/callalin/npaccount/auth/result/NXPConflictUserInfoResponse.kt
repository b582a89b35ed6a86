/*
 * Passes code, text, detail and extra to NXToyResult, while result holds five nullable fields that
 * start null and are set after construction.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPConflictUserInfoResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    extra: Int = 0
) : NXToyResult(code, text, detail, extra) {

    class ResultSet : NXClassInfo() {
        var email: String? = null
        var lastAccessedAt: String? = null
        /**
         * Nullable Int, so a missing member type stays null rather than reading as 0.
         */
        var lastMemberType: Int? = null
        var noticeUrl: String? = null
        var os: String? = null
    }

    val result: ResultSet = ResultSet()
}
