package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * The server's answer to a sign-in with a ticket (PlayNow, a recovered user): the same user, token
 * and terms as a sign-in's answer.
 */
class NXPSignInWithTicketResponse : NXToyResult() {

    @JvmField
    var result: ToyLoginResult.ResultSet = ToyLoginResult.ResultSet()

    /** The same answer as a sign-in result. */
    fun convertToLoginResult(): ToyLoginResult =
        ToyLoginResult(errorCode, errorText, errorDetail, requestTag).also { it.result = result }
}
