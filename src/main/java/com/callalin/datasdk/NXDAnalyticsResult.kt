package com.callalin.datasdk

/**
 * NXDAnalyticsResult class 입니다.
 */
data class NXDAnalyticsResult(
    /**
     * errorCode : 에러 코드 번호
     */
    var errorCode: Int = 0,
    /**
     * errorText : 에러 코드 문자열
     */
    var errorText: String = "",
    /**
     * errorDetail : 에러 상세 설명
     */
    var errorDetail: String = "",
    /**
     * success : 호출 성공 유무
     */
    var success: Boolean = false
)
