package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse

/**
 * 2차 인증 유무와 디바이스를 확인하는 POST Body 를 생성한다.
 *
 * @param authIdentifier 사용자 AuthIdentifier
 * @param deviceIdentifier 디바이스 계정
 * @param securityId 사용자 ID
 * @param securityState 보안 요청 질의 상태
 */
internal class NXPGetUserSecurityInfoLookupRequest(
    authIdentifier: String,
    deviceIdentifier: String,
    securityId: String,
    securityState: Int
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential,
    NXToyCryptoType.COMMON,
    NXToyCryptoType.COMMON
) {
    /**
     * The credential is read from the session manager singleton once, when the request is
     * constructed. Both crypto arguments are COMMON, unlike the NONE used for primary-platform
     * updates.
     */
    init {
        super.addPathToHttpURL(PATH)
        // securityState is kept as an Int, and the other three values are strings.
        this.setMessageBody(
            hashMapOf(
                "authIdentifier" to authIdentifier,
                "deviceIdentifier" to deviceIdentifier,
                "securityId" to securityId,
                "securityState" to securityState
            )
        )
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPGetUserSecurityInfoLookupResponse::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getUserSecurityInfoLookup.nx"
    }
}
