package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.reflect.full.isSubclassOf

/**
 * 응답값은 request 요청에 대한 결과 값이다.
 * 서버에서 오는 값이 암호화 되었는지만 결정한다
 * @param isNeedDecryption Response가 암호화된 값인지 알아야 한다.
 */
interface NXPResponse {
    /// Response 가 readable 인지 알아야 한다.
    val isNeedDecryption: Boolean
        get() {
            // True when the concrete class is a subclass of NXPDecryptable, checked by reflection
            // at each access.
            return this::class.isSubclassOf(NXPDecryptable::class)
        }

    /**
     * Defaults to compact output.
     */
    fun toJsonString(): String? {
        return toJsonString(false)
    }

    fun toJsonString(pretty: Boolean): String? {
        return if (pretty) {
            NXPJsonUtil.toPrettyPrintingJsonString(this)
        } else {
            NXPJsonUtil.toDefaultJsonString(this)
        }
    }
}
