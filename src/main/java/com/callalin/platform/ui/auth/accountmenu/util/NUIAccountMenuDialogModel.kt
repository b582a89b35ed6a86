/*
 * Drives an account switch from an account menu and publishes its outcome through two observable
 * fields for data binding. requestSignIn records the session's current login type and the
 * requested one, raises isLoading and hands the switch to loginViewDelegate. Every sign-in result
 * comes back through handleSignInResult, which either publishes to loginResult (sometimes after a
 * confirmation dialog) or passes failures to handleSignInError. That method picks a path by error
 * code: retry with pending authentication info, Arena migration, a popup, or direct publishing.
 * loginViewDelegate must be assigned before any sign-in call.
 */
package com.callalin.platform.ui.auth.accountmenu.util

import android.app.Activity
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Account menu dialog model
 */
class NUIAccountMenuDialogModel {

    /**
     * Must be assigned before requestSignIn runs; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginViewDelegate: NUILoginViewDelegate

    /**
     * Set true when a request starts (account change, pending-info retry, internal sign-out) and
     * set false when its result or sign-out callback arrives.
     */
    val isLoading = ObservableBoolean(false)
    /**
     * Observers read the final outcome here: a successful login, an NsrrsCommonBlock error result,
     * or the result built after an internal sign-out.
     */
    val loginResult: ObservableField<ToyLoginResult> = ObservableField()

    /**
     * The session's login type just before the current switch, captured in requestSignIn; it
     * decides PlayNow credential cleanup, guest handling and provider disconnection.
     */
    private var initialProviderCode: Int =
        NXToyLoginType.LoginTypeNotLogined.value
    /**
     * The login type requested in the latest requestSignIn call, compared against Beanfun after a
     * Linked result and passed to the Arena migration dialog.
     */
    private var lastTriedProviderCode: Int =
        NXToyLoginType.LoginTypeNotLogined.value

    /**
     * Sign in error handling
     *
     * @param activity
     * @param result
     */
    private fun handleSignInError(activity: Activity, result: NXToyResult) {
        // Integer codes are mapped to AuthErrorCode, and any code without a dedicated branch falls
        // through to the generic error popup.
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            AuthErrorCode.UsingNpsnUserNeedResolve -> {
                handleNeedResolvingError(activity)
            }

            // These codes retry sign-in with the delegate's pending authentication info, and that
            // retry's result re-enters handleSignInResult.
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
                -> {
                signInWithPendingAuthenticationInfo(activity)
            }

            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, result)
            }

            // The block is not shown here but published for observers; the cast throws
            // ClassCastException if the result is not a ToyLoginResult.
            AuthErrorCode.NsrrsCommonBlock -> {
                loginResult.set(result as ToyLoginResult)
            }

            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(activity, result)
            }

            // Handled the same as the else branch, so a ToyLoginResult still gets the terms check
            // in showErrorPopup.
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree,
                -> {
                showErrorPopup(activity, result)
            }

            else -> {
                showErrorPopup(activity, result)
            }
        }
    }

    /**
     * Shows a notice for guest users in the Gamania environment;
     * otherwise signs in again with the pending authentication info.
     * 
     * @param activity
     */
    private fun handleNeedResolvingError(activity: Activity) {
        // Only a Gamania-environment user who started as a guest gets a notice and no retry;
        // everyone else retries with the pending info.
        if (NXPService.authenticationEnvironment == NXPAuthenticationEnvironment.GAMANIA && NXToyLoginType.LoginTypeGuest.value == this.initialProviderCode) {
            val context = NUILocaleManager.localizedContext(activity.applicationContext)
            val message =
                context.getString(R.string.npres_beanfun_account_already_exist_game_data) +
                        "\n" + context.getString(R.string.npres_link_another_beanfun_account)
            val confirmText = context.getString(R.string.confirm)
            NUIAlertDialog(activity).run {
                setMessage(message)
                setPositiveButton(confirmText, {})
                show()
            }
        } else {
            signInWithPendingAuthenticationInfo(activity)
        }
    }

    /**
     * Sign in result handling
     */
    private fun handleSignInResult(activity: Activity, result: NXToyResult) {
        // Cleared before branching so popups and published results never leave the spinner on; a
        // retry raises it again.
        this.isLoading.set(false)

        // Success needs both the SUCCESS code and a ToyLoginResult; anything else, even a success
        // code on another result type, goes to error handling.
        if (NXToyErrorCode.SUCCESS.value == result.errorCode && result is ToyLoginResult) {
            // Switching away from PlayNow deletes its local credential after any successful
            // sign-in, whatever the result type.
            if (NXToyLoginType.LoginTypePlayNow.value == this.initialProviderCode) {
                this@NUIAccountMenuDialogModel.loginViewDelegate.deleteLocalCredential(activity)
            }
            // A Changed result is published only after the user confirms or cancels the notice
            // dialog.
            if (NXPSignInResultType.Changed.value == result.result.loginResultType) {
                showAccountChangeAlertDialog(activity, result)
            } else if (NXPSignInResultType.Linked.value == result.result.loginResultType) {
                if (NXToyLoginType.LoginTypePlayNow.value == this.initialProviderCode) {
                    showAccountLinkAlertDialog(activity, result)
                } else {
                    // After linking via Beanfun, the old identity is dropped: guests lose their
                    // stored guest id, and other providers are disconnected by their initial login
                    // type.
                    if (NXToyLoginType.LoginTypeBeanfun.value == lastTriedProviderCode) {
                        if (initialProviderCode == NXToyLoginType.LoginTypeGuest.value) {
                            this.loginViewDelegate.deleteGuestUserId()
                        } else {
                            this.loginViewDelegate.disconnectAuthProvider(this.initialProviderCode)
                        }
                    }
                    this.loginResult.set(result)
                }
            } else {
                this.loginResult.set(result)
            }
            return
        }

        handleSignInError(activity, result)
    }

    /**
     * Signs out, then publishes a synthetic ToyLoginResult carrying only the sign-out error code
     * and request tag, with both text fields empty.
     */
    private fun internalSignOutAndDispatch() {
        this.isLoading.set(true)
        loginViewDelegate.internalSignOut(object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                isLoading.set(false)
                loginResult.set(
                    ToyLoginResult(
                        result.errorCode, "", "", result.requestTag
                    )
                )
            }

        })
    }

    /**
     * Perform Migration of the current account to the Arena account.
     * 
     * @param activity
     * @param result
     */
    private fun migrateLegacyToArenaAccount(activity: Activity, result: NXToyResult) {
        // On migration success the switch restarts as an NXArena sign-in, so requestSignIn
        // recaptures initialProviderCode from the session at that moment.
        loginViewDelegate.showArenaMigrationDialog(
            activity,
            result,
            lastTriedProviderCode,
            { requestSignIn(activity, NXToyLoginType.LoginTypeNXArena) },
            { errorCode, errorMessage -> showErrorPopup(activity, errorCode, errorMessage) }
        )
    }

    /**
     * Login account changed dialog
     *
     * @param activity
     * @param loginResult
     */
    private fun showAccountChangeAlertDialog(activity: Activity, loginResult: ToyLoginResult) {
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        val confirm = context.getString(R.string.confirm)
        val message =
            context.getString(R.string.npres_account_menu_desc_login_success)

        NUIAlertDialog(activity).run {
            setMessage(message)
            // Confirm and cancel both publish the result, so dismissing the dialog never loses the
            // login outcome.
            setPositiveButton(confirm) {
                this@NUIAccountMenuDialogModel.loginResult.set(loginResult)
            }
            setOnCancelListener {
                this@NUIAccountMenuDialogModel.loginResult.set(loginResult)
            }
            show()
        }
    }

    /**
     * Account Linked Dialog
     *
     * @param activity
     * @param loginResult
     */
    private fun showAccountLinkAlertDialog(activity: Activity, loginResult: ToyLoginResult) {
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        val confirm = context.getString(R.string.confirm)
        val message =
            context.getString(R.string.npres_nexon_account_link_completion_msg)


        NUIAlertDialog(activity).run {
            setMessage(message)
            // As with the change dialog, either confirm or cancel publishes the result.
            setPositiveButton(confirm) {
                this@NUIAccountMenuDialogModel.loginResult.set(loginResult)
            }
            setOnCancelListener {
                this@NUIAccountMenuDialogModel.loginResult.set(loginResult)
            }
            show()
        }
    }

    /**
     * Display banned user popup
     *
     * @param activity
     * @param result
     */
    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // Only passes the result through to the delegate's own banned-user popup.
        loginViewDelegate.showBannedUserPopup(activity, result)
    }

    /**
     * Show error popup
     *
     * @param activity
     * @param result
     */
    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        if (result is ToyLoginResult) {
            val termsAgree = result.result.termsAgree
            // A Linked login whose required terms were not all accepted shows a terms message and
            // signs out, instead of the plain error popup.
            if (NXPSignInResultType.Linked.value == result.result.loginResultType &&
                !NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)
            ) {
                val confirm = context.getString(R.string.confirm)
                val message = context.getString(
                    R.string.npres_account_link_additional_terms_agreement_fail_message
                )
                NUIAlertDialog(activity).run {
                    setMessage(message)
                    setPositiveButton(confirm) {
                        // Sign-out runs on confirm and on cancel, so the partial link is rolled
                        // back however the dialog closes.
                        internalSignOutAndDispatch()
                    }
                    setOnCancelListener {
                        internalSignOutAndDispatch()
                    }
                    show()
                }
                return
            }
        }
        // Every other case shows the error text with its numeric code.
        showErrorPopup(activity, result.errorCode, result.errorText)
    }

    /**
     * Sign in with pending authentication information
     *
     * @param activity
     */
    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        isLoading.set(true)
        // The retried result takes the same path as the first attempt and can reach
        // handleSignInError again.
        this.loginViewDelegate.signInWithPendingAuthenticationInfo(activity) {
            handleSignInResult(activity, it)
        }
    }

    fun requestSignIn(activity: Activity, loginType: NXToyLoginType) {
        isLoading.set(true)

        // Read before changeAccount, so it holds the account being replaced, not the new one.
        this@NUIAccountMenuDialogModel.initialProviderCode =
            NXToySessionManager.getInstance().session.type
        this@NUIAccountMenuDialogModel.lastTriedProviderCode = loginType.value
        // The delegate performs the switch, and its callback sends the result into
        // handleSignInResult.
        loginViewDelegate.changeAccount(activity, loginType.value) {
            handleSignInResult(activity, it)
        }
    }

    /**
     * Display a popup with error information.
     *
     * @param activity
     * @param errorCode
     * @param message
     */
    private fun showErrorPopup(activity: Activity, errorCode: Int, message: String) {
        // The code is appended in parentheses; for example, message "Failed" with code 5 gives
        // "Failed(5)".
        val fullMessage = "$message($errorCode)"
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        val confirm = context.getString(R.string.confirm)
        NUIAlertDialog(activity).run {
            setMessage(fullMessage)
            setPositiveButton(confirm, {})
            show()
        }
    }
}
