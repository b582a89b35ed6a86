package com.callalin.core_ktx.operate.batchnotice

import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.operate.request.NXPExistBatchNoticeRequest
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse

/**
 * NXPBatchNotice
 *
 * 이 클래스는 배치 공지사항 정보를 조회하는 기능을 제공합니다.
 *
 * 주요 기능:
 * - 배치 공지사항 상세 정보 조회
 *
 * 예외 처리:
 * - 네트워크 요청 중 발생하는 예외는 [NXPNetworkCallback]를 통해 전달됩니다.
 */
class NXPBatchNotice {
    companion object {
        /**
         * 배치 공지사항 상세 정보를 조회합니다.
         *
         * @param id [Long] 배치 공지사항 ID (필수)
         * @param callback [NXPNetworkCallback]<[NXPExistBatchNoticeResponse]> 콜백 함수
         */
        fun fetchBatchNotice(
            id: Long,
            callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>,
        ) {
            // The id is passed to the request without any range or zero check.
            val request = NXPExistBatchNoticeRequest(id)

            // A new request manager is created for each call. The function returns right away, and
            // the result or error arrives only through the callback.
            NXPBoltRequestManager().enqueue(
                request,
                NXPExistBatchNoticeResponse::class.java,
                callback,
            )
        }
    }
}
