package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * SDK 키 조회 응답을 나타내는 데이터 클래스입니다.
 */
@ExcludeFromDocs
data class NXPGetSdkKeysResponse(
    val service: String = "sdk-use-case-svc",
    val result: ResultSet
) : NXPSdkApiResponseBase() {

    /**
     * 결과 집합
     *
     * @property apiKeys API 키
     */
    data class ResultSet(
        @SerializedName("api_keys")
        val apiKeys: Map<String, String>
    )
}
