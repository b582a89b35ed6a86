/*
 * Picks a funds-settlement dialog from the policy's status, shows it, and passes the dialog's
 * result to the caller's listener. Status 2 opens an age-check dialog. That dialog can submit a
 * birthday through putPolicy. putPolicy sends the device's mobile country and network codes plus
 * the birthday via NXPFundsSettlement. It then reduces the reply to an error code, a message and a
 * subscription code for the dialog. Status 1 opens an item-confirmation dialog with no server
 * call.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context

import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.policy.NXPFundsSettlement

class NUIFundsSettlement {
    /**
     * Only statuses 2 and 1 show a dialog; for any other value nothing is shown and listener is
     * never called.
     */
    fun showFundsSettlement(
        activity: Activity,
        policy: NXPPolicy,
        itemName: String,
        itemDetailsList: List<String>,
        totalPrice: String,
        listener: (NXToyResult) -> Unit
    ) {
        if (policy.status == 2) {
            val dialog =
                NUIFundsSettlementAgeCheckDialog.newInstance(
                    activity,
                    itemName,
                    itemDetailsList,
                    totalPrice
                )
            dialog.setResultListener { nxToyResult ->
                listener.invoke(nxToyResult)
            }
            // The dialog supplies its context, the entered birthday and a reply callback, and
            // putPolicy answers through that callback once the request completes.
            dialog.setPolicyValidation { context, birth, policyValidationCallback ->
                putPolicy(context, birth, policyValidationCallback)
            }
            dialog.setPolicyTerms(policy.termsList)
            dialog.showDialog(activity, "NUIFundsSettlementAgeCheckDialog")
        } else if (policy.status == 1) {
            val dialog =
                NUIFundsSettlementItemConfirmDialog.newInstance(
                    activity,
                    itemName,
                    itemDetailsList,
                    totalPrice
                )
            dialog.setResultListener { nxToyResult ->
                listener.invoke(nxToyResult)
            }
            dialog.setPolicyTerms(policy.termsList)
            dialog.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
        }
    }

    private fun putPolicy(
        context: Context,
        birthday: String,
        callback: (errorCode: Int, errorMessage: String, resultCode: Int) -> Unit
    ) {
        // Either code may be null, and a null becomes 0 below rather than an error.
        val mcc = NXPTelephonyUtil.getMcc(context)
        val mnc = NXPTelephonyUtil.getMnc(context)

        // Both values stay 0 if either one fails to parse.
        var mccValue = 0
        var mncValue = 0
        try {
            val parsedMcc = mcc?.toInt() ?: 0
            val parsedMnc = mnc?.toInt() ?: 0
            mncValue = parsedMnc
            mccValue = parsedMcc
        } catch (e: Exception) {
        }

        NXPFundsSettlement.putFundsSettlementPolicy(
            mccValue,
            mncValue,
            birthday,
            object : NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse> {
                override fun onSuccess(response: NXPPutFundsSettlementPolicyResponse) {
                    val errorCode = response.errorCode
                    val errorMessage = response.errorText ?: ""
                    // On any non-success code the result body is ignored and resultCode is passed
                    // as 0.
                    if (errorCode != NXToyErrorCode.SUCCESS.code) {
                        callback.invoke(errorCode, errorMessage, 0)
                        return
                    }
                    ToyLog.d("putPolicy: result - ${response.result}")
                    // A null result or null isSubscription also yields 0. For example, success
                    // with result null gives (success code, message, 0).
                    val subscriptionProgressCode = response.result?.isSubscription ?: 0
                    callback.invoke(errorCode, errorMessage, subscriptionProgressCode)
                }

                // Request failures pass the error's own code and text, with a null text turned
                // into an empty string and resultCode 0.
                override fun onFailure(nxpError: NXPError) {
                    callback.invoke(
                        nxpError.errorCode,
                        nxpError.errorText ?: "",
                        0
                    )
                }
            }
        )
    }
}
