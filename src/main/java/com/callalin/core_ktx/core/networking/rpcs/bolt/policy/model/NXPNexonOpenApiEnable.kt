/*
 * Wraps one integer consent state, with constants 0, 1 and 2 naming none, agree and disagree;
 * other values are not rejected.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPNexonOpenApiEnable(
    val state: Int,
) {
    companion object {
        const val STATE_NONE = 0
        const val STATE_AGREE = 1
        const val STATE_DISAGREE = 2
    }
}
