/*
 * Builds the push acknowledgement values from svcId, the udid from getUUID2 and each
 * caller-supplied entry of postBody, normalizing some of those entries. Because postBody entries
 * are written after svcId and udid, a postBody key with either name replaces them.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.isDigitsOnly

internal class NXPPushAckRequest(
    val postBody: Map<String, Any?>,
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    override val requestValues: Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        this["svcId"] = NXPApplicationConfigManager.getInstance().serviceId
        this["udid"] = NXToyCommonPreferenceController.getInstance().getUUID2()
        postBody.forEach { entry ->
            val key = entry.key
            val value = entry.value

            when (key) {
                "abGroup" -> {
                    // A null abGroup or an empty string falls
                    // back to "0".
                    this[key] = value?.toString()
                        ?.takeIf { it.isNotEmpty() }
                        ?: "0"
                }

                "utc" -> {
                    // A digit-only utc string is sent as an Int, for example "42" becomes 42; any
                    // other value whose text is not empty is kept as given, and a null or empty
                    // one is left out.
                    val strValue = value?.toString()
                    if (strValue != null && strValue.isDigitsOnly()) {
                        this[key] = strValue.toInt()
                    } else {
                        if (value?.toString()?.isNotEmpty() == true) {
                            this[key] = value
                        }
                    }
                }

                else -> {
                    // Null values and values whose text is empty are dropped, so their keys do not
                    // appear in the values at all.
                    if (value?.toString()?.isNotEmpty() == true) {
                        this[key] = value
                    }
                }
            }
        }
    }.toMap()
    override val path: String =
        "/sdk/push/ack"
}
