package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * When the setters create the ad and night policies, they use the fixed keys "1" and "2". Game
 * policies are stored by their own key.
 */
data class NPPushPolicies(
    var adPolicy: NPPushPolicy? = null,
    var nightPolicy: NPPushPolicy? = null,
    val gamePolicies: MutableMap<String, NPPushPolicy> = mutableMapOf()
) {
    companion object {
        /**
         * JSON 문자열을 NPPushPolicies 객체로 변환합니다.
         *
         * @param jsonString JSON 문자열
         * @return NPPushPolicies 객체 또는 빈 객체
         */
        @JvmStatic
        fun from(jsonString: String): NPPushPolicies {
            // If parsing gives null, an empty instance is returned instead, so callers never get
            // null.
            return NXPJsonUtil.fromObject(
                jsonString,
                NPPushPolicies::class.java
            ) ?: NPPushPolicies()
        }
    }

    /**
     * 설정된 게임 정책들의 목록입니다.
     * [NPPushPolicy]의 값을 가집니다.
     */
    val gamePolicyList: List<NPPushPolicy> get() {
        // toList makes a new list, so editing it does not change gamePolicies.
        return gamePolicies.values.toList()
    }

    fun getGamePolicy(key: String): NPPushPolicy? {
        return gamePolicies[key]
    }

    /**
     * ad policy의 enable 값을 설정합니다.
     */
    fun setEnableAdPolicy(enable: Boolean) {
        // An existing adPolicy is changed in place. A new one with key "1" is made only when it is
        // null.
        this.adPolicy?.run {
            this.enable = enable
        } ?: run {
            this.adPolicy = NPPushPolicy("1", enable)
        }
    }

    /**
     * night policy의 enable 값을 설정합니다.
     */
    fun setEnableNightPolicy(enable: Boolean) {
        this.nightPolicy?.run {
            this.enable = enable
        } ?: run {
            this.nightPolicy = NPPushPolicy("2", enable)
        }
    }

    fun setGamePolicy(policy: NPPushPolicy) {
        // A policy with the same key replaces the old one.
        this.gamePolicies[policy.key] = policy
    }

    fun setGamePolicyEnable(key: String, enable: Boolean) {
        gamePolicies[key]?.run {
            this.enable = enable
        } ?: run {
            // An unknown key is added, so disabling a key that was never set still stores it.
            gamePolicies[key] = NPPushPolicy(key, enable)
        }
    }

    /**
     * 객체를 JSON 문자열로 반환합니다.
     *
     * @return JSON 문자열
     */
    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"
}
