package kr.co.callalin.npaccount.push

import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Push notification categories for the authenticated user.
 *
 * @property key Unique key for push notification categories.
 * @property enable User's notification opt-in status. `true` = opt-in, `false` = opt-out.
 * @property name Key name for push notification categories.
 * @property category Category that represent push notification categories.
 */
data class NPPushPolicy @JvmOverloads constructor(
    val key: String = "",
    var enable: Boolean = false,
    val name: String? = "",
    val category: NXToyGetPolicyResult.Category = NXToyGetPolicyResult.Category()
) {

    /**
     * Serialization can yield null, so an empty JSON object is returned instead and the result is
     * never null.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
