package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kotlin.jvm.JvmOverloads

/**
 * The community's new-post count: result.newRecordNum.
 */
class NXPCommunityAlarmInfoResult @JvmOverloads constructor(
    code: Int = 0,
    message: String? = null,
    detail: String? = null
) : NXToyResult(code, message, detail) {

    var result = ResultSet()

    inner class ResultSet : NXClassInfo() {
        var newRecordNum: Int = 0
    }
}
