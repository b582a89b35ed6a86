package com.callalin.core_ktx.operate.userconsent

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 사용자의 동의 여부를 관리하는 클래스입니다.
 *
 */
object NXPUserConsent {
    /**
     * 에러에 대한 로그 전송
     */
    private fun sendPlexErrorLog(e: NXPError?) {
        // A null error sends no log. The JSON string goes through orEmptyJsonString, so a null
        // serialization still yields a log message.
        e?.let { ToyLog.i(Operate.USER_CONSENT_POPUP, it.toJsonString(true).orEmptyJsonString()) }
    }
    
    /**
     * 동의 팝업 정보를 조회합니다.
     * @param gid 게임 고유 ID
     * @param placementCode 배치 코드
     * @param guid 사용자 고유 ID
     * @param country 국가 코드
     * @param locale 언어 코드
     *
     * @return 팝업 정보
     */
    suspend fun getConsentPopupInfo(gid: String, placementCode: String, guid: String, country: String?, locale: String): Result<NXPGetConsentPopupResponse> =
        withContext(Dispatchers.IO) {
            // The network call runs on Dispatchers.IO, so this suspend function can be called from
            // the main thread.
            NXPSdkApiRequestManager().execute(
                NXPGetConsentPopupRequest(gid, placementCode, guid, country, locale),
                NXPGetConsentPopupResponse::class.java
            ).onFailure {
                // The failure is only logged here. onFailure returns the same Result, so the
                // caller still gets the original failure.
                sendPlexErrorLog(it as NXPError)
            }
        }


    /**
     * 사용자의 동의 여부를 조회합니다.
     * @param gid 게임 고유 ID
     * @param guid 사용자 고유 ID
     * @param placementCode 배치 코드
     * @return 동의 여부
     */
    suspend fun getUserConsent(gid: String, guid: String, placementCode: String): Result<NXPUserConsentResponse> =
        withContext(Dispatchers.IO) {
            // Unlike the popup lookup, a failure here is returned without being logged.
            NXPSdkApiRequestManager().execute(
                NXPGetUserConsentRequest(gid, guid, placementCode),
                NXPUserConsentResponse::class.java
            )
        }

    /**
     * 사용자의 동의 여부를 전송합니다.
     * @param gid 게임 고유 ID
     * @param guid 사용자 고유 ID
     * @param placementCode 배치 코드
     * @param isAgreed 동의 여부
     * @return 전송 결과
     */
    suspend fun sendUserConsent(gid: String, guid: String, placementCode: String, isAgreed: Boolean): Result<NXPUserConsentResponse> =
        withContext(Dispatchers.IO) {
            NXPSdkApiRequestManager().execute(
                NXPSendUserConsentRequest(gid, guid, placementCode, isAgreed),
                NXPUserConsentResponse::class.java
            )
        }

}
