/*
 * Holds one policy consent record: a type code from the CODE_POLICY_TYPE_* constants, a title, an
 * agreement status and the terms it covers. The status and both toast fields take the POLICY_*
 * values and default to POLICY_NONE.
 */
package com.callalin.core.push

import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NXPPolicy(
    var type: Int = 0,
    var title: String? = null,
    var status: Int = POLICY_NONE,
    var termsList: List<NXToyTerm> = emptyList(),
    val isAgreeToast: Int = POLICY_NONE,
    val isDisagreeToast: Int = POLICY_NONE,
) {

    override fun toString(): String {
        // Returns "{}" when the JSON utility gives back null, so toString never yields null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        const val POLICY_NONE = 0
        const val POLICY_AGREE = 1
        const val POLICY_DISAGREE = 2

        const val CODE_POLICY_TYPE_PHONE_NUMBER = 1
        const val CODE_POLICY_TYPE_EMAIL = 2
        const val CODE_POLICY_TYPE_FUNDS_SETTLEMENT = 3
        const val CODE_POLICY_TYPE_AD_PUSH = 4
        const val CODE_POLICY_TYPE_NIGHT_PUSH = 5
        const val CODE_POLICY_TYPE_NEXON_OPEN_API = 6
    }
}
