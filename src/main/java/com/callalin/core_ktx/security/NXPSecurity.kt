package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPGetSdkKeysRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * App에서 사용할 Boara, Incart API KEY에 대한 관리
 */
@ExcludeFromDocs
internal object NXPSecurity {

    /**
     * Keys such as the SDK key response are looked up under these fixed names; changing them
     * breaks every reader that uses the constants.
     */
    const val BOARA_API_KEY = "boara"
    const val INCART_API_KEY = "incart"

    /***
     * Security Service API 를 통해서 SDK 연동에 필요 한 key 를 가져옵니다.
     *
     * 여기서 사용할 객체의 정보는
     * [Request][NXPGetSdkKeysRequest],
     * [Response][NXPGetSdkKeysResponse] 에서 확인할 수 있습니다.
     */
    suspend fun getSdkKeys() = NXPGetSdkKeysRequest(
        NXToySessionManager.getInstance().authRequestCredential
    ).let {
        with(NXPSdkApiRequestManager()) {
            // A failure is only logged; the result still goes back to the caller unchanged, so
            // callers must check it themselves.
            execute(it, NXPGetSdkKeysResponse::class.java).also { result ->
                result.exceptionOrNull()?.let { e ->
                    ToyLog.e(Security.GS_API_KEYS, "GetSdkKeys failed: $e")
                }
            }
        }
    }
}
