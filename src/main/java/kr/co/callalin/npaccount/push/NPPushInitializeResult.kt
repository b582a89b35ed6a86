package kr.co.callalin.npaccount.push

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Push Notification 초기화 결과 데이터 클래스
 * @property result OpenAPI 응답 형식
 */
data class NPPushInitializeResult(val result: ResultSet = ResultSet()) : NXToyResult(0, "", "") {
    /**
     * OpenAPI 응답 데이터
     * @property token FCM Token 값
     */
    data class ResultSet(val token: String = "")

    /**
     * OpenAPI 응답 데이터를 문자열 형태로 변환
     * @return String OpenAPI 응답 데이터 문자열
     */
    override fun toString(): String {
        /**
         * The superclass is always built with code 0. If toJsonString yields null,
         * orEmptyJsonString still returns a string.
         */
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
