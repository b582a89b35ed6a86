/*
 * Models the badge response, whose result object may arrive under either "result" or "data" and
 * carries a newRecordNum count.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPNewRecordNumResponse(
    @SerializedName(value = "result", alternate = ["data"])
    val result: ResultSet? = ResultSet()
) : NXPInfaceResponseBase() {
    data class ResultSet(
        val newRecordNum: Int = 0
    )
}
