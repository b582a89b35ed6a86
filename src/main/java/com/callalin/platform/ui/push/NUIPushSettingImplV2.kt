/*
 * Loads and saves push notification policies through the request postman, and keeps the last known
 * ad and night push states in companion fields shared by every instance. getPolicy requests
 * policies for the stored locale, maps the ad and night entries of the push section and every game
 * entry of the kind section into NUIPushPolicies, caches them, then calls back. setPolicy first
 * calls getPolicy when the ad state is not yet cached. It then, on a main-thread coroutine, checks
 * the night-versus-ad rule against that cache, builds two maps, posts them and caches the
 * submitted policies on success.
 */
package com.callalin.platform.ui.push

import android.content.Context
import androidx.annotation.UiThread
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.request.v2.NXToyGetPolicyRequest
import com.callalin.core.push.request.v2.NXToyPostPolicyRequest
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIPushSettingImplV2 : NUIPushSetting {

    /**
     * For Maintaining push settings state
     * Enforcing dependency about if AdPolicy is enabled then NightPush is enabled
     */
    companion object {
        /**
         * Compared against the keys of the push section's policy map; entries under any other key
         * are dropped by getPolicy.
         */
        const val KEY_AD_PUSH_POLICY = "1"
        const val KEY_NIGHT_PUSH_POLICY = "2"

        const val RESPONSE_POLICIES = "policies"
        const val RESPONSE_KIND = "kind"
        const val RESPONSE_PUSH = "push"
        const val RESPONSE_ENABLE = "enable"
        const val RESPONSE_NAME = "name"

        /**
         * Null means no policy has been loaded or saved yet; setPolicy uses a null ad state to
         * decide whether to fetch first.
         */
        private var adPushEnabled: Boolean? = null
        private var nightPushEnabled: Boolean? = null
    }

    override fun getPolicy(
        context: Context,
        function: ((error: NUIError?, policies: NUIPushPolicies?) -> Unit)?
    ) {
        val locale = NXToyCommonPreferenceController.getInstance().getLocale()

        val request = NXToyGetPolicyRequest(locale)
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                ToyLog.d("get policy failed. errorCode:${result.errorCode} message:${result.errorText}")
                function?.invoke(
                    NUIError(result.errorCode, result.errorText, result.errorDetail),
                    null
                )
                return@postRequest
            }

            // Ad and night policies stay null here when the response omits their keys, which later
            // lets validatePolicies treat a missing ad policy like a disabled one.
            val policies = NUIPushPolicies()
            (result as NXToyGetPolicyResult).push?.policies?.let { pushPolicies ->
                for (entry in pushPolicies) {
                    val policy =
                        NUIPushPolicy(entry.key, entry.value.enable!!, entry.value.name)
                    when (entry.key) {
                        KEY_AD_PUSH_POLICY -> {
                            policies.adPolicy = policy
                        }

                        KEY_NIGHT_PUSH_POLICY -> {
                            policies.nightPolicy = policy
                        }
                    }
                }
            }

            // Every entry of the kind section becomes a game policy that also carries its
            // category.
            result.kind?.policies?.let { gamePolicies ->
                for (entry in gamePolicies) {
                    val policy =
                        NUIPushPolicy(entry.key, entry.value.enable!!, entry.value.name, entry.value.category!!)
                    policies.putGamePolicy(policy)
                }
            }

            // The cache is updated before the callback, so validation run from that callback
            // already sees the fetched states.
            cachePushPolicies(policies)
            function?.invoke(null, policies)
        }
    }

    override fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        function: ((error: NUIError?) -> Unit)?
    ) {
        // Validation and posting are wrapped so the same steps can run at once or after the cache
        // has been filled by getPolicy.
        val runnable = Runnable {
            validatePolicies(policies)?.let {
                function?.invoke(it)
                return@Runnable
            }

            val toyPolicyParams = makeToyPolicyParams(policies)
            val gamePolicyParams = makeGamePolicyParams(policies)


            val request = NXToyPostPolicyRequest(toyPolicyParams, gamePolicyParams)
            NXToyRequestPostman.getInstance().postRequest(request) { result ->
                result.requestTag = NXToyRequestTag.SetPushPolicy.value
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    cachePushPolicies(policies)
                }

                // The callback always receives an NUIError, even on success, so callers must check
                // its error code rather than test for null.
                function?.invoke(NUIError(result.errorCode, result.errorText, result.errorDetail))
            }
        }


        // The fetch result is ignored; if getPolicy fails the runnable still runs, and validation
        // then sees a null ad state.
        if (adPushEnabled == null) {
            getPolicy(context) { _, _ ->
                executeRunnable(runnable)
            }
        }else {
            executeRunnable(runnable)
        }
    }

    @UiThread
    private fun executeRunnable(runnable: Runnable) {
        // Moves the work onto the main thread, whatever thread the postman callback arrived on.
        CoroutineScope(Dispatchers.Main).launch {
            runnable.run()
        }
    }

    /*
    * cache push policies status for manage pushSettings
    */
    private fun cachePushPolicies(policies: NUIPushPolicies) {
        // Only policies present in the given object overwrite the cache; absent ones keep their
        // earlier values.
        policies.adPolicy?.let { adPushEnabled = it.enable }
        policies.nightPolicy?.let { nightPushEnabled = it.enable }
        ToyLog.d("[cache Info] adPushEnabled:$adPushEnabled  nightPushEnabled:$nightPushEnabled")
    }


    private fun validatePolicies(policies: NUIPushPolicies): NUIError? {
        val adPolicy = policies.adPolicy
        val nightPolicy = policies.nightPolicy
        var nuiError: NUIError? = null

        // When adPushEnabled is true, turn the night policy off when the ad policy is off
        if (adPushEnabled == true) {
            // Example: cached ad state true, submitted ad false and night true gives night
            // switched to false and no error returned.
            adPolicy?.takeIf { !it.enable }?.let {
                policies.setEnableNightPolicy(false)
            }
            return nuiError
        }

        // Reached when the cached ad state is false or null. Example: ad missing and night true
        // yields the violation error, and setPolicy then sends no request.
        if (isEmptyOrDisabled(adPolicy) && isEnabledPolicy(nightPolicy)) {
            nuiError = NUIError(
                NUIPushErrorCode.PushSettingNightPushViolation.value,
                NUIPushErrorCode.PushSettingNightPushViolation.message,
                NUIPushErrorCode.PushSettingNightPushViolation.message,
            )
        }

        return nuiError
    }

    /**
     * Checks if the given [NUIPushPolicy] is empty or if it is disabled.
     *
     * @param policy The [NUIPushPolicy] object to be checked.
     * @return `true` if the policy is empty or disabled, `false` otherwise.
     */
    @Suppress("SpellCheckingInspection")
    private fun isEmptyOrDisabled(policy: NUIPushPolicy?): Boolean {
        return policy == null || !policy.enable
    }

    /**
     * Checks if the given [NUIPushPolicy] is enabled.
     *
     * @param policy The [NUIPushPolicy] object to be checked.
     * @return `true` if the policy is enabled, `false` otherwise.
     */
    @Suppress("SpellCheckingInspection")
    private fun isEnabledPolicy(policy: NUIPushPolicy?): Boolean {
        return policy != null && policy.enable
    }

    private fun makeToyPolicyParams(policies: NUIPushPolicies): Map<String, Any> {
        // Insertion order is kept, so the ad key comes before the night key in the request.
        val params: MutableMap<String, Any> = LinkedHashMap()
        val adPolicy = policies.adPolicy
        val nightPolicy = policies.nightPolicy

        ToyLog.dd("========  toyPush setting info ======")
        adPolicy?.let {
            ToyLog.dd("adPolicy index:${it.key} , isEnabled:${it.enable}")
            params[it.key] = it.enable
        }
        nightPolicy?.let {
            ToyLog.dd("nightPolicy index:${it.key} , isEnabled:${it.enable}")
            params[it.key] = it.enable
        }

        return params
    }

    private fun makeGamePolicyParams(policies: NUIPushPolicies): Map<String, Any> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        val gamePolicies = policies.getGamePolicyList()

        ToyLog.dd("========  gamePush setting info ======")
        // Keys come from each policy's own key, so a repeated key keeps only the last policy's
        // value.
        for (policy in gamePolicies) {
            ToyLog.dd("policy index:${policy.key} , isEnabled:${policy.enable}")
            params[policy.key] = policy.enable
        }
        return params
    }

}
