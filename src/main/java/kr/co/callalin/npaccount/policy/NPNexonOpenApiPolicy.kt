/*
 * Wraps a policy use case so callers can read and toggle an open API policy setting through
 * listener callbacks. Each public method launches a coroutine on the main dispatcher, awaits a
 * Result from the use case and converts it before calling the listener. Failures that are NUIError
 * pass their code, message and detail through. Any other throwable is logged and mapped to a
 * not-eligible-for-feature code with a localized message. Success maps to code 0 with empty
 * message and detail.
 */
package kr.co.callalin.npaccount.policy

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult
import kr.co.callalin.toy.listener.NPListener

@ExcludeFromDocs
class NPNexonOpenApiPolicy() {

    /**
     * One use case instance is shared by all three public methods.
     */
    private val useCase : NUINexonOpenApiPolicy = NUINexonOpenApiPolicy()

    private fun toNPNexonOpenApiPolicyResult(
        result:  Result<NUINexonOpenApiEnable>,
        context: Context
    ):NPNexonOpenApiPolicyResult{
        // exceptionOrNull returns null only on success, so the run branch below reaches getOrThrow
        // only when it cannot throw.
        return result.exceptionOrNull()?.let {
            when(it) {
                is NUIError ->{
                    NPNexonOpenApiPolicyResult(
                        it.code,
                        it.message,
                        it.detail
                    )
                }
                else ->{
                    ToyLog.e(Policy.OPEN_API, "Unknown Error $it")
                    NPNexonOpenApiPolicyResult(
                        NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_policy_terms_not_using_msg),
                        ""
                    )
                }
            }
        } ?:run{
            // Code 0 with empty strings marks success, and the use case's state is copied into the
            // attached ResultSet.
            NPNexonOpenApiPolicyResult(0, "", "").apply {
                this.result =
                    NPNexonOpenApiPolicyResult.ResultSet(
                        result.getOrThrow().state
                    )
            }
        }
    }




    /**
     * Uses the same error mapping as the method above, but success carries no state, and the
     * unknown-error case passes no detail argument.
     */
    private fun toNXToyResult(
        result:  Result<NUINexonOpenApiEnable>,
        context: Context
    ):NXToyResult{
        return result.exceptionOrNull()?.let {
            when(it) {
                is NUIError ->{
                    NXToyResult(
                        it.code,
                        it.message,
                        it.detail
                    )
                }
                else ->{
                    ToyLog.e(Policy.OPEN_API, "Unknown Error $it")

                    NXToyResult(
                        NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_policy_terms_not_using_msg)
                    )
                }
            }
        } ?:NXToyResult(
            0,
            "",
            ""
        )

    }


    fun getPolicy(context:Context, listener:NPGetNexonOpenApiPolicyListener){
        // A fresh scope is created per call and is tied to no lifecycle, so the listener still
        // fires after the caller is gone.
        CoroutineScope(Dispatchers.Main).launch {
            val result = useCase.getPolicy(context, NXPPolicyManager.getInstance())
            listener.onResult(toNPNexonOpenApiPolicyResult(result, context))
        }
    }

    fun setPolicy(activity : Activity, enable:Boolean, listener: NPListener){
        CoroutineScope(Dispatchers.Main).launch {
            // The flag only picks enablePolicy or disablePolicy; both receive the activity and the
            // shared policy manager instance.
            val result = if(enable){
                useCase.enablePolicy(activity, NXPPolicyManager.getInstance())
            }else{
                useCase.disablePolicy(activity, NXPPolicyManager.getInstance())
            }
            listener.onResult(toNXToyResult(result, activity))
        }
    }

    /**
     * Unlike setPolicy, the direct variants take only a context and are not given the policy
     * manager.
     */
    fun setPolicyDirectly(context: Context, enable: Boolean, listener: NPListener){
        CoroutineScope(Dispatchers.Main).launch {

            val result = if(enable){
                useCase.enablePolicyDirectly(context)
            }else{
                useCase.disablePolicyDirectly(context)
            }
            listener.onResult(toNXToyResult(result, context))
        }
    }


}
