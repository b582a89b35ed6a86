/*
 * Carries an iivKey alongside the code, text and detail handed to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPVerifyParentalIdentityResult @JvmOverloads constructor(
    iivKey: String?,
    code: Int = 0,
    text: String = "",
    detail: String = ""
) : NXToyResult(code, text,detail) {

    class ResultSet(
        val iivKey : String
    ) : NXClassInfo()

    /**
     * A null iivKey is stored as an empty string, so ResultSet.iivKey is never null.
     */
    val result: ResultSet = ResultSet(iivKey?: "")

}
