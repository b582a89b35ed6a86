package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 사용자가 클라우드 저장 데이터 리스트를 가져오기 위한 Response
 */
@ExcludeFromDocs
data class NXPCloudSaveLisInfo(
    val guid: String? = null,
    @SerializedName("fileKey", alternate = ["file_key"]) val fileKey: String? = null,
    @SerializedName("createdAt", alternate = ["created_at"]) val createdAt: String? = null,
    @SerializedName("modifiedAt", alternate = ["modified_at"]) val modifiedAt: String? = null
)
