/*
 * Serializable record of alert text, badge count, category and sound; any absent field decodes as
 * null, except badge, which decodes as zero.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._APS")
data class ApsPayload(
    val alert: String? = null,
    val badge: Int      = 0,
    val category: String? = null,
    val sound: String?   = null,
) {
    /**
     * Labels the output with the "_APS" serial name rather than the class name.
     */
    override fun toString(): String {
        return "_APS(alert=$alert, badge=$badge, category=$category, sound=$sound)"
    }
}
