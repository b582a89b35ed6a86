/*
 * Builds the GET request that lists one board's threads, using the board id as the path variable
 * and paging and search options as string query values. Only paginationType is always present;
 * every other option is added only when non-null. The mutable builder is then copied into a
 * read-only map.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths


class NXPGetCommunityThreadsRequest(
    boardId: Long,
    pageSize: Int? = 25,
    paginationType: String = "MORE",
    lastKey: List<Long>? = null,
    pageNo: Int? = null,
    blockSize: Int? = null,
    blockStartKey: List<Long>? = null,
    blockStartNo: Int? = null,
    searchKeywordType: String? = null,
    keywords: String? = null,

    ) : NXPCommunityRequestBase() {
    override val pathVariable = listOf("board" to boardId.toString())
    /**
     * With the defaults, this holds paginationType MORE and pageSize 25; passing null for pageSize
     * omits it.
     */
    override val requestValues: Map<String, Any> = mutableMapOf("paginationType" to paginationType).apply {
        pageSize?.let { put("pageSize", it.toString()) }
        // Keys use joinToString's default comma-and-space separator, so [10, 20] becomes "10, 20".
        lastKey?.let { put("lastKey", it.joinToString { key -> key.toString() }) }
        pageNo?.let { put("pageNo", it.toString()) }
        blockSize?.let { put("blockSize", it.toString()) }
        blockStartKey?.let { put("blockStartKey", it.joinToString { key -> key.toString() }) }
        blockStartNo?.let { put("blockStartNo", it.toString()) }
        searchKeywordType?.let { put("searchKeywordType", it) }
        keywords?.let { put("keywords", it) }
    }.toMap()
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    /**
     * Stored once at construction; pathVariable precedes it in declaration order, so it is already
     * initialized when this initializer runs.
     */
    override val path = "/api/v1/${assembledPaths()}/threads"
}
