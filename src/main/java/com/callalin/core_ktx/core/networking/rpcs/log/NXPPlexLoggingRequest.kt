package com.callalin.core_ktx.core.networking.rpcs.log

import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * Plex 로그를 전송하기 위한 NXPRequest 클래스입니다.
 *
 * @property toyLog 전송할 단일 NXPToyLog입니다.
 * @property isSentLog 전송 성공 여부를 나타냅니다.
 */
internal class NXPPlexLoggingRequest(
    var toyLog: NXPToyLog,
    var isSentLog: Boolean = false
): NXPRequest {
    /**
     * A mutable map typed as a read-only Map.
     */
    override val headers: Map<String, Any> = mutableMapOf()
    override val baseUrl: String = "https://log.api.example"
    override val path: String = ""
    override val pathVariable: List<Pair<String, String>> = listOf()
    override val additionalHeaders: Map<String, Any> = mapOf()
    /**
     * Starts empty and, unlike the other members, is a var, so it can be replaced after
     * construction.
     */
    override var requestValues: Map<String, Any> = mapOf()
}
