package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator

import java.lang.reflect.Type

/**
 * Gson이 함수 타입 필드를 역직렬화할 때 아무 일도 하지 않는 람다를 대신 생성합니다.
 */
class Function0InstanceCreator : InstanceCreator<Function0<*>> {
    /**
     * Invoking the returned lambda does nothing and returns Unit.
     */
    override fun createInstance(type: Type): Function0<*> {
        return { }
    }
}
