/*
 * Drives the Open API policy state: each action sets Loading at once, then runs a use-case call on
 * the main thread and publishes its outcome. Successful results are saved first, so error states
 * can carry the last known value. clear() stops all pending work.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class NUINexonOpenApiPolicyViewModel {

    /**
     * SupervisorJob keeps one failed call from cancelling the others; Main.immediate starts the
     * body without redispatch when already on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val useCase = NUINexonOpenApiPolicy()
    /**
     * Last successfully returned value; false until a call succeeds, and failures leave it
     * unchanged.
     */
    private var agreement = NUINexonOpenApiEnable(false)

    /**
     * If calls overlap, the last coroutine to finish sets the final state.
     */
    val uiState = MutableStateFlow<NUINexonOpenApiUiState>(NUINexonOpenApiUiState.Loading)

    fun enablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        uiState.value = NUINexonOpenApiUiState.Loading
        scope.launch {
            uiState.value = useCase.enablePolicy(activity, manager).save().toUpdateOrErrorUiState(activity)
        }
    }

    fun disablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        uiState.value = NUINexonOpenApiUiState.Loading
        scope.launch {
            uiState.value = useCase.disablePolicy(activity, manager).save().toUpdateOrErrorUiState(activity)
        }
    }

    fun initPolicyState(context: Context) {
        uiState.value = NUINexonOpenApiUiState.Loading
        scope.launch {
            uiState.value = useCase.checkEnableState(context).save().toInitialUiState(context)
        }
    }

    fun clear() {
        // After this, new launches on the scope never run their body, so uiState stays Loading.
        scope.coroutineContext.cancel()
    }

    private fun Result<NUINexonOpenApiEnable>.save(): Result<NUINexonOpenApiEnable> {
        if (isSuccess) this@NUINexonOpenApiPolicyViewModel.agreement = getOrThrow()
        return this
    }

    private fun Result<NUINexonOpenApiEnable>.toUpdateOrErrorUiState(context : Context): NUINexonOpenApiUiState {
        return exceptionOrNull()?.run {
            // Only the not-eligible code becomes a toast; any other failure, including
            // non-NUIError exceptions, becomes a dialog.
            if (this is NUIError && (this.code == NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code)) {
                NUINexonOpenApiUiState.ToastError(this@NUINexonOpenApiPolicyViewModel.agreement, this.message)
            } else {
                // Uses a localized default text when the exception has no message.
                NUINexonOpenApiUiState.AlertDialogError(
                    this@NUINexonOpenApiPolicyViewModel.agreement,
                    message ?: NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_policy_terms_not_using_msg)
                )
            }

        } ?: NUINexonOpenApiUiState.Update(getOrThrow())
    }

    private fun Result<NUINexonOpenApiEnable>.toInitialUiState(context : Context): NUINexonOpenApiUiState =
        exceptionOrNull()?.run {
            // A failed check is not reported as an error; the policy just shows as off.
            NUINexonOpenApiUiState.Initial(NUINexonOpenApiEnable(false))
        } ?: run {
            val nexonOpenApiEnableValue = getOrThrow()
            NUINexonOpenApiUiState.Initial(nexonOpenApiEnableValue)
        }
}
