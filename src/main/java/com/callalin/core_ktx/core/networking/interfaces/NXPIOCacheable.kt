package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

/**
 * IO는 캐시 컨트롤을 해야 할 수도 있다.
 */
interface NXPIOCacheable : NXPCacheable {
    /**
     * Defaults to the shared singleton; implementers may override it.
     */
    val preferenceController: NXToyCommonPreferenceController
        get() = NXToyCommonPreferenceController.getInstance()

}
