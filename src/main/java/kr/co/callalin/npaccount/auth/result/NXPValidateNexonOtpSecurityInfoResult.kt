package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The security token to sign in with after a second factor passed, and the user's security state.
 */
class NXPValidateNexonOtpSecurityInfoResult : NXToyResult() {

    class ResultSet {
        @JvmField
        var toySecurityToken: String = ""
        @JvmField
        var securityState: Int = 0
    }

    @JvmField
    var result: ResultSet = ResultSet()
}
