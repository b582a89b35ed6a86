/*
 * Serializable pair of optional type and url strings, both null by default.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name differs from the class name
@Serializable
@SerialName("io.lorralor.sharedmodule.model._TestSettiongDetail")
data class TestSettingDetail(
    val type: String? = null,
    val url: String? = null
) {
    /**
     * Uses the short form of the serial name rather than the class name.
     */
    override fun toString(): String {
        return "_TestSettiongDetail(type=$type, url=$url)"
    }
}
