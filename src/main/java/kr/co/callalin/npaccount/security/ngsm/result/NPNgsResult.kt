/*
 * Result type whose result field starts as an empty ResultSet; the optional NPNgsInfo it holds
 * stays null until something sets it.
 */
package kr.co.callalin.npaccount.security.ngsm.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo

internal class NPNgsResult : NXToyResult(){
    var result = ResultSet()

    inner class ResultSet : NXClassInfo() {
        var ngsInfo: NPNgsInfo? = null
    }
}
