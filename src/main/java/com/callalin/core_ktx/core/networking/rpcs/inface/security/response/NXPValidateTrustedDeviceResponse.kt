package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

/**
 * 신뢰할 수 있는 디바이스 검증 응답을 나타내는 데이터 클래스입니다.
 */
data class NXPValidateTrustedDeviceResponse(
    val service: String? = null,
    val result: ResultSet? = null
) : NXPSdkApiResponseBase() {

    /**
     * 결과 집합
     *
     * @property status 결과 상태 값.
     * @property currentDeviceCount 현재 디바이스 수.
     * @property maxDeviceCount 신뢰할 수 있는 디바이스의 최대 개수.
     */
    data class ResultSet(
        val status: Int,
        @SerializedName("current_device_count")
        val currentDeviceCount: Int,
        @SerializedName("max_device_count")
        val maxDeviceCount: Int
    )
}
