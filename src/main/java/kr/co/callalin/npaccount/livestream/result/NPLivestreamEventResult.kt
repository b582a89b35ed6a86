/*
 * Carries one livestream event as an event name and a raw body string, both starting empty.
 */
package kr.co.callalin.npaccount.livestream.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPLivestreamEventResult : NXToyResult() {
    var result = ResultSet()

    inner class ResultSet : NXClassInfo() {
        var eventName = ""
        var body: String = ""
    }
}
