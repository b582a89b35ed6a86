package kr.co.callalin.npaccount.auth.account

/**
 * inAppAccount 기능을 이용 시 반환해주는 객체입니다.
 * @property guid 인앱계정 캐시를 조회할 때 사용하는 Key값입니다.
 * @property npToken 계정의 NPToken입니다.
 * @property email 계정의 이메일 주소이며, 없을 경우 빈 문자열입니다.
 * @property maskedEmail email 값을 마스킹처리한 값입니다.
 * @property loginType 로그인 방법 입니다.
 * @property platformUserID 넥슨SN 값이며, 0 이하일 경우 빈 문자열입니다.
 */
data class NPInAppAccountInfo(
    val guid: String,
    val npToken: String,
    val email: String,
    val maskedEmail: String,
    val loginType: Int,
    val platformUserID: String
)
