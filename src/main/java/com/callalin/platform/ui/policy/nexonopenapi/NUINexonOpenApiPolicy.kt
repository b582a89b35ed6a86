/*
 * Reads and changes one account-level policy setting for the logged-in user, and shows the dialog
 * for it. The guarded entry points first check for a valid session. They then load the policy list
 * through the PolicyManagerDelegate callback, which is turned into a suspending call, keep only
 * type-6 policies, and fail with a not-eligible error when none remain. The on/off state is read
 * or written through the repository. Its failures pass through rethrowError, so callers get
 * NUIError values with localized text. The Directly variants skip the session and eligibility
 * checks.
 */
package com.callalin.platform.ui.policy.nexonopenapi

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.policy.NXPNexonOpenApiPolicy
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiPolicyDialog
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.suspendCancellableCoroutine

class NUINexonOpenApiPolicy {
    /**
     * Every read and write of the setting goes through this one instance.
     */
    private val repository = NXPNexonOpenApiPolicy()

    /**
     * The status of the first matching policy picks the path. 0 fails as not eligible, 2 asks the
     * user to accept open terms before enabling, and any other value enables at once.
     */
    suspend fun enablePolicy(
        activity: Activity,
        manager: PolicyManagerDelegate
    ): Result<NUINexonOpenApiEnable> {
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(activity, manager).getOrThrow()

            if (policies.isEmpty()) {
                throw notEligibleForFeatureError(activity)
            }

            val loginTermsList = NXToySessionManager.getInstance().session.loginTermsList
            val policyResult =
                manager.getPolicyStatus(loginTermsList, policies.first())

            when (policyResult) {
                0 -> throw notEligibleForFeatureError(activity)
                2 -> {  // agree to the policy terms not yet accepted, then enable
                    // Terms come from every type-6 policy, not only the first. Only terms whose
                    // isAgree is not 1 are kept, so of two terms with isAgree 0 and 1, only the
                    // first is shown.
                    val policyTerms = policies.flatMap {
                        manager.getPolicyTermsListFromLoginTermsList(loginTermsList, it)
                    }.filter {
                        it.isAgree != 1
                    }

                    // If the terms dialog or the following setPolicy fails, recoverCatching swaps
                    // the specific error for operationFailedError. A declined dialog and a network
                    // failure therefore reach the caller as the same error.
                    acceptTerms(activity, policyTerms, loginTermsList).mapCatching {
                        setPolicy(NUINexonOpenApiEnable(true), activity).getOrThrow()
                    }.recoverCatching {
                        throw operationFailedError(activity)
                    }.getOrThrow()
                }
                else -> setPolicy(NUINexonOpenApiEnable(true), activity).getOrThrow()
            }
        }
    }

    /**
     * Writes the state with no session or eligibility check.
     */
    suspend fun enablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        return setPolicy(NUINexonOpenApiEnable(true), context)
    }

    /**
     * Unlike enablePolicy, any status other than 0, including 2, disables at once without showing
     * terms.
     */
    suspend fun disablePolicy(
        context: Context,
        manager: PolicyManagerDelegate
    ): Result<NUINexonOpenApiEnable> {
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(context, manager).getOrThrow()

            if (policies.isEmpty()) {
                throw notEligibleForFeatureError(context)
            }

            val policyResult = manager.getPolicyStatus(
                NXToySessionManager.getInstance().session.loginTermsList,
                policies.first()
            )

            if (policyResult == 0) {
                throw notEligibleForFeatureError(context)
            }

            setPolicy(NUINexonOpenApiEnable(false), context).getOrThrow()
        }
    }

    suspend fun disablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        return setPolicy(NUINexonOpenApiEnable(false), context)
    }

    suspend fun getPolicy(
        context: Context,
        manager: PolicyManagerDelegate
    ): Result<NUINexonOpenApiEnable> {
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(context, manager).getOrThrow()

            if (policies.isEmpty()) {
                throw notEligibleForFeatureError(context)
            }
            // Only the presence of a type-6 policy is checked here; the delegate's status is not
            // consulted before reading the state.
            checkEnableState(context).getOrThrow()
        }
    }

    internal suspend fun checkEnableState(context: Context): Result<NUINexonOpenApiEnable> {
        return repository.getPolicy().mapCatching {
            // Only state 1 counts as enabled; every other value maps to false.
            NUINexonOpenApiEnable(it.state == 1)
        }.rethrowError(context)
    }

    private suspend fun setPolicy(
        enable: NUINexonOpenApiEnable,
        context: Context
    ): Result<NUINexonOpenApiEnable> {  // Returns the requested value when the operation succeeds.
        return repository.setPolicy(enable.toNXPNexonOpenApiEnable()).map {
            enable
        }.rethrowError(context)
    }

    private fun checkLogin(): Result<Unit> {
        // A session counts as logged in only when validSession is non-null. The failure message is
        // a fixed, unlocalized string.
        return if (NXToySessionManager.getInstance().validSession != null) {
            Result.success(Unit)
        } else {
            Result.failure(getInvalidAuthError())
        }
    }

    private suspend fun findPolicies(
        context: Context,
        manager: PolicyManagerDelegate
    ): Result<List<NXPPolicy>> {
        // Suspends until the delegate's callback runs; both branches resume through safeResume.
        return suspendCancellableCoroutine { cont ->
            manager.getPolicyListV2(context.applicationContext) { error, list ->
                if (error.code != 0) {
                    cont.safeResume(Result.failure(error))
                    return@getPolicyListV2
                }
                cont.safeResume(
                    Result.success(
                        list
                            .filter { it.type == 6 }
                    )
                )
            }
        }
    }

    private suspend fun acceptTerms(
        activity: Activity,
        policyTerms: List<NXToyTerm>,
        loginTermsList: List<NXToyTerm>
    ): Result<NUIError> {
        // Resumes when the terms dialog reports back. Code 0 succeeds with that same error object
        // as its value, and any other code fails with it.
        return suspendCancellableCoroutine { cont ->
            NXPTermsManager.getInstance().showTermsAgreementFromPolicyDialog(
                activity, policyTerms, loginTermsList
            ) { error ->
                if (error.code == 0) {
                    cont.safeResume(Result.success(error))
                } else {
                    cont.safeResume(Result.failure(error))
                }
            }
        }
    }

    /**
     * Returns right after showing the dialog; nothing reports the user's choice back to the caller
     * here.
     */
    fun showPolicyDialog(
        activity: Activity,
        title: String,
        label: String,
        manager: PolicyManagerDelegate
    ) {
        val dialog = NUINexonOpenApiPolicyDialog.newInstance(
            activity,
            title,
            label,
            NXPService.getAuthenticationEnvironment()
        ).apply {
            // The delegate is attached after the dialog is created but before it is shown.
            policyManagerDelegate = manager
        }
        dialog.showDialog(activity, "NUINexonOpenApiPolicyDialog")
    }

    /**
     * Turns any failure into an NUIError. The repository's network exception becomes
     * INVALID_NETWORK and its operation exception becomes operation failed. NXPError fields are
     * copied, with null text or detail becoming empty strings. An existing NUIError passes through
     * unchanged, and anything else becomes operation failed. The runCatching around the throw
     * turns the chosen error back into a failed Result.
     */
    private fun <T> Result<T>.rethrowError(context: Context): Result<T> {
        return this.fold(
            onSuccess = { Result.success(it) },
            onFailure = {
                runCatching {
                    throw when (it) {
                        is NXPNexonOpenApiPolicy.InvalidNetworkException -> invalidNetworkError(context)
                        is NXPNexonOpenApiPolicy.OperationFailedException -> operationFailedError(context)
                        is NXPError -> NUIError(
                            it.errorCode,
                            it.errorText ?: "",
                            it.errorDetail ?: "",
                            it.cause
                        )
                        is NUIError -> it
                        else -> operationFailedError(context)
                    }
                }
            }
        )
    }

    private fun NUINexonOpenApiEnable.toNXPNexonOpenApiEnable() =
        NXPNexonOpenApiEnable(if (state) 1 else 2)

    /**
     * Messages for the localized errors are resolved through NUILocaleManager's localized context,
     * not the caller's context directly.
     */
    private fun invalidNetworkError(context: Context) = NUIError(
        NXToyErrorCode.INVALID_NETWORK.code,
        NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_check_network)
    )

    private fun getInvalidAuthError() = NUIError(
        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
        "not logged in user."
    )

    private fun notEligibleForFeatureError(context: Context) = NUIError(
        NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
        NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_policy_terms_not_using_msg)
    )

    /**
     * The message reuses the npres_push_sms_error string resource.
     */
    private fun operationFailedError(context: Context) = NUIError(
        NXToyErrorCode.CODE_POLICY_SETTING_OPERATION_FAILED.code,
        NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_push_sms_error)
    )
}
