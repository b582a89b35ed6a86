/*
 * Holds a market's product id list, read from the key "pids" and empty by default.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

internal data class NXPStampMarketProductsResponse(
    var pids: List<String> = emptyList(),
) : NXPStampResponseBase()
