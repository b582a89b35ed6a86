/*
 * Checks with the SDK API whether the current device is registered as trusted. The request carries
 * the session's auth credential, read at call time, and the manager's interface callback is
 * adapted into one two-argument lambda.
 */
package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPValidateTrustedDeviceRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse

/**
 * Stateless holder: each call builds a fresh request and a fresh request manager.
 */
object NXPTrustedDeviceKt {

    /**
     * 현재 기기가 등록된 기기인지 조회합니다.
     *
     * @param callback 요청 후 사용할 콜백.
     */
    fun validateTrustedDevice(callback: (NXPValidateTrustedDeviceResponse?, NXPError?) -> Unit) {

        // 요청 매니저 생성 및 요청 함수 호출
        NXPValidateTrustedDeviceRequest(
            NXToySessionManager.getInstance().authRequestCredential
        ).let { request ->
            NXPSdkApiRequestManager().enqueue(
                request,
                NXPValidateTrustedDeviceResponse::class.java,
                object : NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
                   override fun onSuccess(response: NXPValidateTrustedDeviceResponse) {
                        // On success the lambda gets the response and a null error, so exactly one
                        // argument is non-null and callers can branch on it.
                        callback(
                            response,
                            null
                        )
                    }

                    override fun onFailure(nxpError: NXPError) {
                        // On failure the response is null and the error is passed through
                        // unchanged.
                        callback(
                            null,
                            nxpError
                        )
                    }
                }
            )
        }
    }
}
