/*
 * Gson model for the cloud save list reply; metaList accepts either the camelCase or snake_case
 * JSON key, and its entries feed the maps built in getCloudSaveList.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPGetCloudSaveListResponse(val result: ResultSet) : NXPSdkApiResponseBase() {
    data class ResultSet(
            @SerializedName(value = "metaList", alternate = ["meta_list"]) val metaList: List<NXPCloudSaveLisInfo>
    )
}
