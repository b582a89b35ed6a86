package kr.co.callalin.npaccount.policy.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * 넥슨 오픈 API의 결과를 처리하기 위한 데이터 클래스입니다.
 * NXToyResult를 확장하여 특정 정책에 대한 활성화 여부를 포함합니다.
 *
 * @param code 결과 코드
 * @param text 결과 텍스트
 * @param detail 결과 상세 내용
 */
class NPNexonOpenApiPolicyResult(code: Int, text: String, detail: String) : NXToyResult(code, text, detail) {

    /**
     * 결과 세트로 구성된 객체입니다.
     */
    var result: ResultSet? = null

    /**
     * 결과 세트 데이터 클래스입니다.
     * 이 클래스는 정책의 활성화 상태를 나타냅니다.
     *
     * @property enable 정책의 활성화 여부입니다.
     */
    data class ResultSet(val enable: Boolean) : NXClassInfo()
}
