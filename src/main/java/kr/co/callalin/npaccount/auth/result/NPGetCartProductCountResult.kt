/*
 * Carries a cart product count alongside the code, text and detail handed to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPGetCartProductCountResult @JvmOverloads constructor(
    count: Int = 0,
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code, text, detail) {

    data class ResultSet (val count: Int): NXClassInfo()

    /**
     * Fixed at construction from the count argument; count defaults to 0.
     */
    val result: ResultSet = ResultSet(count)
}
