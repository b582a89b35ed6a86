package com.callalin.core_ktx.core.android

/**
 * 이 클래스는 어플리케이션의 구성을 관리하기 위해 사용됩니다.
 * 추상 클래스로, 구체적인 구현은 하위 클래스에서 제공됩니다.
 * 생성자로 [contextInterface] 를 받아서 사용합니다.
 */
abstract class NXPApplicationConfig(
    @field:Transient
    val contextInterface: NXPContextInterface,
) : NXPApplicationConfigInterface
