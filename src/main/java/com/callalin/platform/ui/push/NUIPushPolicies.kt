/*
 * Keeps an optional ad policy, an optional night policy and game policies keyed by policy key,
 * loaded from and serialized to JSON via NXPJsonUtil. Each enable setter flips an existing policy
 * in place, keeping its name and category, or creates one with default fields.
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPushPolicies(
    var adPolicy: NUIPushPolicy? = null,
    var nightPolicy: NUIPushPolicy? = null,
    val gamePolicies: MutableMap<String, NUIPushPolicy> = mutableMapOf()
) {
    companion object {
        const val AD_PUSH_KEY: String = "1"
        const val NIGHT_PUSH_KEY: String = "2"

        @JvmStatic
        fun from(jsonString: String): NUIPushPolicies {
            return NXPJsonUtil.fromObject(jsonString, NUIPushPolicies::class.java)
                ?: NUIPushPolicies()
        }
    }

    fun getGamePolicy(key: String): NUIPushPolicy? {
        return gamePolicies[key]
    }

    /**
     * A policy whose key is already present replaces the old entry; null is ignored.
     */
    internal fun putGamePolicy(policy: NUIPushPolicy?) {
        if (policy == null) {
            return
        }
        gamePolicies[policy.key] = policy
    }

    fun setEnableAdPolicy(enable: Boolean) {
        adPolicy?.let {
            it.enable = enable
        } ?: kotlin.run {
            adPolicy = NUIPushPolicy(AD_PUSH_KEY, enable)
        }
    }

    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.let {
            it.enable = enable
        } ?: kotlin.run {
            nightPolicy = NUIPushPolicy(NIGHT_PUSH_KEY, enable)
        }
    }

    /**
     * Returns a new list, so adding or removing items leaves the map unchanged, though elements
     * are the same objects.
     */
    fun getGamePolicyList(): List<NUIPushPolicy> {
        val values = gamePolicies.values
        return if (values.isEmpty()) {
            mutableListOf()
        } else {
            mutableListOf(*values.toTypedArray())
        }
    }

    fun setGamePolicyEnable(key: String, enable: Boolean) {
        gamePolicies[key]?.let {
            it.enable = enable
        } ?: kotlin.run {
            gamePolicies[key] = NUIPushPolicy(key, enable)
        }
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
