/*
 * Runs parental identity verification from an Activity and reports the outcome through
 * VerifyParentalIdentityCallback. It first requires a valid session whose login type is a main
 * provider type. It then requests a web token through NXPAuth and passes the returned state and
 * token to the identity verification page with the PARENT target. Each failure path first shows a
 * localized confirm dialog with the message and code, and calls onFailure only once the user
 * confirms or cancels it. Success goes straight to onSuccess.
 */
package com.callalin.platform.ui.auth

import android.app.Activity

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAuth {
    fun verifyParentalIdentity(activity: Activity, callback: VerifyParentalIdentityCallback) {
        // A missing session, or a login type that is not a main provider type, falls to the else
        // branch, which reports NotUsedGuestUserOrNotLoggedInUser.
        val validSession = NXToySessionManager.getInstance().validSession
        if (validSession != null &&
            NXToyLoginType.isMainProviderType(
                validSession.type
            )
        ) {
            NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
                private fun handleSuccess(result: String) = callback.onSuccess(result)

                private fun handleFailure(nuisError: NUIError) {
                    // A user cancel is reported as a parental verification cancel
                    val (code, message, detail) = if (nuisError.code == AuthErrorCode.UserCancel.value) {
                        val cancelMessage = NUILocaleManager.localizedContext(activity)
                            .getString(R.string.npres_parental_iv_cancel_message)
                        // The localized cancel text is used as both message and detail.
                        Triple(AuthErrorCode.VerifyParentalIdentityCancel.value, cancelMessage, cancelMessage)
                    } else {
                        Triple(nuisError.code, nuisError.message, nuisError.detail)
                    }
                    val outError = NUIError(code, message, detail)
                    // The dialog shows the message followed by the code in parentheses.
                    // callback.onFailure runs only from the dialog's confirm or cancel handler.
                    showConfirmDialog(activity, "${outError.message} (${outError.code})") {
                        callback.onFailure(outError)
                    }
                }

                // The page's success and failure results go through the helpers above, so page
                // errors get the cancel remapping and the confirm dialog.
                override fun onComplete(state: String, webToken: String) {
                    NUIInsignIdentityVerification().showPage(
                        activity,
                        NUIInsignIdentityVerification.Target.PARENT,
                        state,
                        webToken,
                        { handleSuccess(it) },
                        { handleFailure(it) }
                    )
                }

                override fun onFailure(error: NXPError) {
                    // The server's error text is replaced with a generic localized retry message,
                    // and only the error code is kept for the user.
                    val message =
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_common_error_retry_message)
                    showConfirmDialog(activity, "$message (${error.errorCode})") {
                        callback.onFailure(
                            NUIError(
                                code = error.errorCode, message = message, detail = message
                            )
                        )
                    }
                    // errorText reaches only this log line and is never shown to the user.
                    ToyLog.e(
                        Authentication.AUTHENTICATION,
                        "[Fail] issueWetToken. errorCode:" + error.errorCode + " errorText:" + error.errorText
                    )
                }

            })
        } else {
            val code = AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
            val message =
                NUILocaleManager.localizedContext(activity).getString(R.string.npres_not_used_guest_user_or_not_logined_user_message)
            showConfirmDialog(activity, "$message ($code)") {
                callback.onFailure(NUIError(code, message, message))
            }
        }
    }

    /**
     * Shows an NUIAlertDialog where both the confirm button and cancelling run confirmBlock, so
     * the caller's continuation runs whichever way the user leaves the dialog.
     */
    internal fun showConfirmDialog(
        activity: Activity,
        message: String,
        confirmBlock: () -> Unit
    ) {
        val nuiAlertDialog = NUIAlertDialog(activity)
        nuiAlertDialog.apply {
            setMessage(message)
            setPositiveButton(
                NUILocaleManager.localizedContext(activity).getString(R.string.confirm)
            ) { confirmBlock() }
            setOnCancelListener { confirmBlock() }

        }.show()
    }

    /**
     * onFailure receives an NUIError whose code is an AuthErrorCode value or the NXPError error
     * code.
     */
    interface VerifyParentalIdentityCallback {
        fun onSuccess(result: String)
        fun onFailure(error: NUIError)

    }
}
