package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request.NXPPlateRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPPlateResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * SdkApi 에서 호출되는 NXPSdkApi Plate API를 호출 정보를 조회하는 기능을 제공합니다
 *
 * **주요 기능:**
 * - 주어진 id 에 해당하는 Plate 상세 정보 조회 ([getPlate])
 *
 */
@ExcludeFromDocs
object NXPSdkApiBasePlate : NXPBasePlate {
    
    /**
     * 주어진 id 에 해당하는 UI 정보를 비동기로 조회합니다
     *
     * **반환값:**
     * - [Result]<[NXPPlate]> Plate 상세 데이터 포함
     */
    override suspend fun getPlate(id: Int): Result<NXPPlate> =
        NXPSdkApiRequestManager()
            .execute(
                NXPPlateRequest(id),
                NXPPlateResponse::class.java
            ).map { it.result }
    
}
