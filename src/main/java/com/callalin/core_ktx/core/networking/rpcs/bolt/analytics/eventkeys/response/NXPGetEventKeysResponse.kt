/*
 * Holds an event-keys reply on NXPBoltResponseBase, whose nested result carries a project id,
 * event keys and marketing tool info.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo

internal data class NXPGetEventKeysResponse(
    val result: ResultSet? = null,
): NXPBoltResponseBase() {

    /**
     * Every field defaults to null, so any part may be absent and callers must null-check each
     * one.
     */
    internal data class ResultSet(
        val projectId: String? = null,
        val eventKeys: List<NXPEventKeysInfo>? = null,
        val marketingTool: NXPMarketingToolInfo? = null,
    )
}
