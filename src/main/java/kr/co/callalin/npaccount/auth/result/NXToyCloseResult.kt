package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The result a closing screen reports: its error (0 when it simply closed), its request tag and
 * which screen it was.
 */
class NXToyCloseResult @JvmOverloads constructor(
    resultCode: Int = 0,
    message: String? = "",
    detail: String? = "",
) : NXToyResult(resultCode, message, detail) {
    @JvmField
    var screenName: String = ""
}
