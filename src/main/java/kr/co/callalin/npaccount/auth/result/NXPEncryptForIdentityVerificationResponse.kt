package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPEncryptForIdentityVerificationResponse(
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code, text, detail) {

    class ResultSet : NXClassInfo() {
        var state: String = ""
        var webToken: String = ""
    }

    val result: ResultSet = ResultSet()
}
