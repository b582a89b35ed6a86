/*
 * Configures a kotlinx JSON builder so decoding skips unknown keys and accepts lenient, non-strict
 * input.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.json.JsonBuilder

internal object JsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.ignoreUnknownKeys = true
        jsonBuilder.isLenient = true
    }
}
