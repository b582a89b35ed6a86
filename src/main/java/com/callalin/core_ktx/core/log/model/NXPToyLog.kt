package com.callalin.core_ktx.core.log.model

import com.callalin.core_ktx.core.log.constant.NXPLogLevel

/**
 * 이 데이터 클래스는 NXPToy 라이브러리의 로그를 출력할 때 사용됩니다.
 *
 * @param logLevel 로그의 레벨
 * @property log 출력할 내용
 */
data class NXPToyLog(
    val logLevel: NXPLogLevel,
    val log: String
)
