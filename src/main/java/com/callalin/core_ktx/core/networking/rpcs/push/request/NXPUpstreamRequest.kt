/*
 * Sends a button action to a caller-given URL with an empty path. Missing message or button
 * entries become empty strings. index becomes 0 when it is absent or not a Number, and a
 * fractional index is truncated, so 2.7 gives 2.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

class NXPUpstreamRequest(val url: String, val buttonInfo: Map<String, Any?>, val message: Map<String, Any?>) : NXPPushRequestBase() {
    override val baseUrl: String
        get() = url
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String
        get() {
            return ""
        }

    override var requestValues: Map<String, Any> = mapOf<String, Any>("npsn" to (message.get("npsn") ?: ""), "token" to (message.get("token") ?: ""), "meta" to (message.get("metaString") ?: ""), "timestamp" to (message.get("timestamp") ?: ""), "index" to ((buttonInfo.get("index") as? Number)?.toInt()
            ?: 0), "name" to (buttonInfo.get("name") ?: ""))

}
