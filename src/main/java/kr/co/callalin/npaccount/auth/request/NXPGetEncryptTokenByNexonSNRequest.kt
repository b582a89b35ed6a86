package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult

/**
 * The signed-in user's Nexon SN, encrypted for the membership site (its withdrawal page takes it).
 */
class NXPGetEncryptTokenByNexonSNRequest : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetEncryptTokenByNexonSNResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getEncryptTokenByNexonSN.nx"
    }
}
