package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult

/**
 * Gets the Nexon SN of a Nexon.com id and password; cfToken is the Turnstile token of a verified
 * retry (empty otherwise).
 */
class NXToyGetNexonSNByNXKLoginRequest(id: String, password: CharArray, cfToken: String) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(hashMapOf("id" to id, "passwd" to String(password), "cfToken" to cfToken))
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyNexonSNResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getNexonSNByNXKLogin.nx"
    }
}
