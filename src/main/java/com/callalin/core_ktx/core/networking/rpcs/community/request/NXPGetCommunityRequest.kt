/*
 * Builds the GET request that fetches community info for a client and country, optionally narrowed
 * to a board or thread taken from meta. Query values come straight from the constructor. The path
 * switches to a communityInfo route when meta yields a path variable, otherwise it uses the plain
 * community route.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

internal class NXPGetCommunityRequest(
    private val clientId: String,
    private val countryCode: String,
    private val moveId: Long = 0,
    private val meta: Map<String, String> = mapOf()
) : NXPCommunityRequestBase() {

    /**
     * This is a getter, evaluated on each access after construction, so it always sees
     * pathVariable initialized even though that property is declared later.
     */
    override val path: String
        get() {
            return if (pathVariable.isNotEmpty()) {
                "/api/v1/${assembledPaths()}/communityInfo"
            } else {
                "/api/v1/community"
            }
        }

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var requestValues: Map<String, Any>? = buildMap {
        put("clientId", clientId)
        put("countryCode", countryCode)
        // moveId is sent only when positive, so the default 0 or a negative value is left out.
        if (moveId > 0) {
            put("moveId", moveId)
        }
    }

    // Only the first recognized board/thread entry of meta is used.
    override val pathVariable = buildSet {
        meta.forEach { (key, value) ->
            when (key) {
                "board", "boardId" -> {
                    add("board" to value)
                    // Returning from buildSet skips the remaining entries in the map's iteration
                    // order; for example, boardId=7 then thread=3 yields only board to 7.
                    return@buildSet
                }
                "thread", "threadId" -> {
                    add("thread" to value)
                    return@buildSet
                }
            }
        }
    }.toList()

}
