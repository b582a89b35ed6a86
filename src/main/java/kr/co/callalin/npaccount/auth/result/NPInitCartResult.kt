/*
 * Carries a cart id alongside the code, text and detail handed to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPInitCartResult @JvmOverloads constructor(
    cartId: String = "",
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code, text, detail) {

    data class ResultSet (val cartId: String): NXClassInfo()

    /**
     * Fixed at construction from the cartId argument and never reassigned.
     */
    val result: ResultSet = ResultSet(cartId)


}
