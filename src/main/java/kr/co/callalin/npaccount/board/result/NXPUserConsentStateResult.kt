/*
 * Extends NXToyResult with a mutable result holding an integer agreement status and an agreedAt
 * string.
 */
package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kotlin.jvm.JvmOverloads

class NXPUserConsentStateResult @JvmOverloads constructor(
    code: Int = 0,
    message : String? =null,
    detail : String? =null
) : NXToyResult(code, message, detail) {

    var result = ResultSet()

    /**
     * Being inner, a ResultSet can only be created through an enclosing NXPUserConsentStateResult
     * instance.
     */
    inner class ResultSet : NXClassInfo(){
        var agreementStatus: Int = 0
        var agreedAt: String = ""
    }

}
