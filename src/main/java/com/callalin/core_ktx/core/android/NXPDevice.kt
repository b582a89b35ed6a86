package com.callalin.core_ktx.core.android

/**
 * 어플리케이션에서 사용되는 디바이스 식별자(Device Identifier)를 관리하는 객체입니다.
 *
 * 디바이스 식별 관리에 필요한 정보(AppSet ID, 스코프 정보 등)를 저장하고 조회합니다.
 *
 * @property appSetId 애플리케이션 설정 식별자. 설정되지 않은 경우 빈 문자열([""]) 반환
 * @property appSetScope 애플리케이션 설정 범위(Scope). 기본값은 -1
 */
object NXPDevice {

    /**
     * 애플리케이션 설정 식별자(AppSet ID)입니다.
     */
    var appSetId: String? = null
        get() = field ?: ""

    /**
     * 애플리케이션 설정 범위(Scope)입니다. (기본값: -1)
     */
    var appSetScope = -1

    /**
     * 애플리케이션 식별 정보를 설정합니다.
     * @param appSetScope 설정할 범위 값
     * @param idValue 설정할 식별자 값
     */
    fun setAppSetIdInfo(appSetScope: Int, idValue: String) {
        // Both values are set together. The appSetId getter turns null into an empty string, so
        // callers never receive null.
        this.appSetScope = appSetScope
        appSetId = idValue
    }
}
