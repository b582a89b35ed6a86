package com.callalin.core_ktx.analytics.eventkeys

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request.NXPGetEventKeysRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse

/**
 * Fetches the event keys and marketing-tool settings of the game from Bolt (getEventKeys).
 */
internal class NXPEventKeys {
    suspend fun getEventKeys(): Result<NXPGetEventKeysResponse> =
        NXPBoltRequestManager().execute(NXPGetEventKeysRequest(), NXPGetEventKeysResponse::class.java)
}
