package com.callalin.core_ktx.core.android

/**
 * [NXPApplicationConfig] 를 상속받은 기본적인 어플리케이션 구성입니다.
 * [contextInterface] 는 생성자로 받아서 사용합니다.
 */
open class NXPDefaultApplicationConfig(
    contextInterface: NXPContextInterface,
) : NXPApplicationConfig(contextInterface = contextInterface)
