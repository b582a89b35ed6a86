/*
 * Response model whose nested result holds one isExist flag; constructor defaults give isExist
 * false when nothing is supplied.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPExistBatchNoticeResponse(
    val result: Result = Result(),
) : NXPBoltResponseBase() {
    data class Result(
        val isExist: Boolean = false,
    )
}
