/*
 * Runs the account-change screen of the account menu dialog. createView builds a
 * NUIAccountMenuChangeView from the dialog's arguments and the current authentication environment,
 * and a tapped membership button leads into changeAccount. The chosen login type goes to the
 * dialog's loginViewDelegate with loginListener as its callback. That listener either reports
 * success, sometimes after an alert, or sends the error code to handleSignInError, which retries,
 * shows popups or starts other flows. Each dismissal made here goes through dispatchResult, and
 * createView must run first because it fills the lateinit fields that every other path reads.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View

import androidx.databinding.DataBindingUtil

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog.AccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * One state of the account menu dialog; it does nothing until createView binds it to a dialog,
 * after which its fields point at that dialog's activity, listener and arguments.
 */
internal class NUIAccountMenuChangeState : NUIAccountMenuState {

    /**
     * Set in createView; onConfigurationChanged and setCloseButtonClickListener throw if they are
     * called before that.
     */
    private lateinit var binding: NuiAccountMenuChangeBinding
    /**
     * Every user-facing string is read through this context from NUILocaleManager, so texts follow
     * the locale it resolves.
     */
    private lateinit var localizedContext: Context

    private lateinit var activity: Activity
    private var listener: NUILegacyListener? = null
    /**
     * Stays at the general state until createView parses the "initialState" argument. It decides
     * where back navigation returns, whether a link success shows an alert and whether local
     * credentials are deleted.
     */
    private var initialState = AccountMenuInitialState.GENERAL_STATE
    private lateinit var accountMenuDialog: NUIAccountMenuDialog

    /**
     * Provider code of the latest change attempt, handed to the migration dialog; it is 0 until
     * the first attempt.
     */
    private var lastTriedProviderCode = 0

    /**
     * Progress is shown before the asynchronous change starts, and loginListener hides it again
     * when the delegate answers. The migration dialog's retry callback also calls this with a
     * fixed login type.
     */
    protected fun changeAccountWithProviderCode(providerCode: Int) {
        accountMenuDialog.showProgress()
        lastTriedProviderCode = providerCode

        val loginViewDelegate = accountMenuDialog.loginViewDelegate
        loginViewDelegate.changeAccount(activity, providerCode, loginListener)
    }

    /**
     * Link buttons carry a URL key in their view tag; a missing or non-String tag becomes an empty
     * key, and the click is ignored.
     */
    private val onLinkButtonClickListener = View.OnClickListener {
        val urlKey = it.tag as? String ?: ""
        if (urlKey.isEmpty()) return@OnClickListener

        val title = localizedContext.getString(R.string.npres_auth_arena_terms_of_use_link)

        val loginViewDelegate = accountMenuDialog.loginViewDelegate
        loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, urlKey, title)
    }

    /**
     * Removing the observer before dismissing stops later primary-platform changes from reaching
     * onChangePrimaryPlatform.
     */
    private fun dispatchResult(toyResult: NXToyResult) {
        listener?.onResult(toyResult)

        accountMenuDialog.apply {
            loginViewDelegate.removePrimaryPlatformChangeObserver(primaryPlatformChangeObserver)
            dismiss()
        }
    }

    /**
     * Signs out internally, then reports a Success result whatever the sign-out returned, keeping
     * only its request tag. It is used when the user must abandon a linked or retried sign-in.
     */
    private fun internalSignOutAndDispatch() =
        accountMenuDialog.loginViewDelegate.internalSignOut(object : NUILegacyListener{
            override fun onResult(toyResult: NXToyResult) {
                val cancelResult = NXToyResult(AuthErrorCode.Success.value, "", "", toyResult.requestTag)
                dispatchResult(cancelResult)
            }
        })

    /**
     * A Linked sign-in whose terms agreement does not pass didCheckAllTerms gets a terms-failure
     * alert, and confirming or cancelling signs the user out. Since the check compares against
     * false, only an explicit false takes that branch. Every other result falls through to the
     * code-and-message popup.
     */
    private fun showErrorPopup(toyResult: NXToyResult) {
        if (toyResult is ToyLoginResult) {
            val signInResult = toyResult.result
            val termsAgree = signInResult.termsAgree

            if(NXPSignInResultType.Linked.value == signInResult.loginResultType) {
                val didCheckAllTerms = NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)
                if (didCheckAllTerms == false) {
                    NUIAlertDialog(activity).run {
                        setMessage(localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message))
                        setPositiveButton(localizedContext.getString(R.string.confirm)) { internalSignOutAndDispatch() }
                        setOnCancelListener { internalSignOutAndDispatch() }
                        show()
                    }
                    return
                }
            }
        }

        showErrorPopup(toyResult.errorCode, toyResult.errorText)
    }

    /**
     * The code is appended in parentheses, so message "Failed" with code 1234 becomes
     * "Failed(1234)". The NotVerifiedKrpcUser code is the one exception and is shown without it.
     * The positive button only closes the popup.
     */
    private fun showErrorPopup(errorCode: Int, message: String) {
        var messageWithErrorCode = message
        if (errorCode != AuthErrorCode.NotVerifiedKrpcUser.value) {
            messageWithErrorCode += "($errorCode)"
        }
        NUIAlertDialog(activity).run {
            setMessage(messageWithErrorCode)
            setPositiveButton(localizedContext.getString(R.string.confirm), null)
            show()
        }
    }

    /**
     * Used after a Changed sign-in. The result is reported only when the user confirms or cancels,
     * so the dialog stays open until then.
     */
    private fun showAccountChangeAlertDialog(toyResult: NXToyResult) {
        NUIAlertDialog(activity).run {
            setMessage(localizedContext.getString(R.string.npres_account_menu_desc_login_success))
            setPositiveButton(localizedContext.getString(R.string.confirm)) {
                dispatchResult(toyResult)
            }
            setOnCancelListener {
                dispatchResult(toyResult)
            }
            show()
        }
    }

    /**
     * Only a menu opened in PLAYNOW_STATE gets a completion alert before reporting; any other
     * initial state reports the linked result at once.
     */
    private fun showAccountLinkAlertDialog(toyResult: NXToyResult) {
        if (AccountMenuInitialState.PLAYNOW_STATE == initialState) {
            // PlayNow
            val positiveButton = localizedContext.getString(R.string.confirm)
            val message = localizedContext.getString(R.string.npres_nexon_account_link_completion_msg)

            NUIAlertDialog(activity).run {
                setMessage(message)
                setPositiveButton(positiveButton) {
                    dispatchResult(toyResult)
                }
                setOnCancelListener {
                    dispatchResult(toyResult)
                }
                show()
            }
        } else {
            // normal case
            dispatchResult(toyResult)
        }
    }

    /**
     * The tag is the login type carried by the pressed view. Validity only gates the log event,
     * and the change is attempted for any non-null tag.
     */
    private fun changeAccount(tag: Any?) {
        if (tag == null) {
            ToyLog.e(Authentication.SHOW_ACCOUNT_MENU, "loginType Tag is null")
            return
        }

        val loginType = tag as Int

        if (NXToyLoginType.isValidLoginType(loginType)) {
            val shouldSendNexonPlayNxLog = getShouldSendNexonPlayNxLog()
            if (shouldSendNexonPlayNxLog) {
                //Send NXLog
                val paramMap = listOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "toyaccesstype" to "accountsetting",
                    "memtype" to loginType.toString()
                ).toMap()

                // Serialises the three pairs into a JSON object string for the log event.
                val paramString = NXPJsonUtil.toJsonString(paramMap)
                NXPNXLog.sendNXLog("TOY_NXPlay_Login_AuthType_Select", paramString)
            }
        }

        changeAccountWithProviderCode(loginType)
    }

    /**
     * Local credentials are deleted only when the menu was opened in PLAYNOW_STATE.
     */
    private fun deleteLocalCredential(activity: Activity) {
        if (AccountMenuInitialState.PLAYNOW_STATE == initialState) {
            accountMenuDialog.loginViewDelegate.deleteLocalCredential(activity)
        }
    }

    /**
     * Callback for every change and pending-authentication attempt. Progress is hidden first. The
     * rest runs in a new MainScope coroutine, so alerts are built on the main dispatcher whichever
     * thread invokes the callback.
     */
    private val loginListener: (NXToyResult) -> Unit = { toyResult ->
        accountMenuDialog.hideProgress()

        MainScope().launch {
            if (toyResult.errorCode == NXToyErrorCode.SUCCESS.code) {
                // A successful result is read as ToyLoginResult so that its loginResultType can be
                // reached below.
                toyResult as ToyLoginResult
                deleteLocalCredential(activity)

                if (getShouldSendNexonPlayNxLog()) {
                    val param = listOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId
                    ).toMap()

                    val paramString = NXPJsonUtil.toJsonString(param)
                    NXPNXLog.sendNXLog("TOY_NXPlay_Login_Success", paramString)
                }

                // A finishing or destroyed activity cannot host an alert, so the result is
                // reported straight away.
                if (isActivityAvailable(activity).not()) {
                    dispatchResult(toyResult)
                    return@launch
                }

                // Changed and Linked each have their own alert path; any other result type is
                // reported without UI.
                when (toyResult.result.loginResultType) {
                    NXPSignInResultType.Changed.value -> showAccountChangeAlertDialog(toyResult)
                    NXPSignInResultType.Linked.value -> showAccountLinkAlertDialog(toyResult)
                    else -> dispatchResult(toyResult)
                }
            } else {
                handleSignInError(activity, toyResult)
            }
        }
    }

    /**
     * A null, finishing or destroyed activity counts as unavailable.
     */
    private fun isActivityAvailable(activity: Activity?): Boolean {
        return activity != null && activity.isFinishing.not() && activity.isDestroyed.not()
    }

    /**
     * The membership list is read from the dialog arguments on every call; a missing list means no
     * logging.
     */
    private fun getShouldSendNexonPlayNxLog(): Boolean {
        val intentMembershipList = accountMenuDialog.arguments.getIntegerArrayList("membershipList") ?: emptyList()
        return intentMembershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
    }

    /**
     * Maps the integer code to an AuthErrorCode and picks the recovery. Codes needing more
     * authentication retry with the pending information through the same loginListener, so that
     * retry's result re-enters this flow. Codes not listed go to the one-shot custom handler if it
     * is armed, and otherwise to the generic popup.
     */
    private fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        val authErrorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)
        when (authErrorCode) {
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedTurnstileVerification,
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.NeedToVerifyEmailForMSUWallet,
            AuthErrorCode.NeedToSelectPrimaryPlatformForAccountChange -> {
                signInWithPendingAuthenticationInfo(activity)
            }
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)
            }
            // The observer is registered before the retry, so a platform choice made during it
            // arms customSignInErrorHandler; dispatchResult removes the observer again.
            AuthErrorCode.NeedToSelectPrimaryPlatform,
            AuthErrorCode.NeedToSelectPrimaryPlatformWithoutGuid -> {
                accountMenuDialog.apply {
                    loginViewDelegate.addPrimaryPlatformChangeObserver(primaryPlatformChangeObserver)
                }
                signInWithPendingAuthenticationInfo(activity)
            }
            // Reported to the caller without any popup, which closes the dialog.
            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchResult(toyResult)
            }
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(toyResult)
            }
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(toyResult)
            }
            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
            }
            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
            }
            // Only logged; the dialog stays open, and progress is already hidden.
            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:${toyResult.errorCode}")
            }
            else -> {
                // The handler runs once and is then cleared, so a later unrelated failure gets the
                // normal popup.
                customSignInErrorHandler?.let {
                    it.invoke(toyResult)
                    customSignInErrorHandler = null
                    return
                }

                showErrorPopup(toyResult)
            }
        }
    }

    private fun showBannedUserPopup(activity: Activity, toyResult: NXToyResult) {
        accountMenuDialog.loginViewDelegate.showBannedUserPopup(activity, toyResult)
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        accountMenuDialog.showProgress()
        accountMenuDialog.loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    /**
     * Armed only by onChangePrimaryPlatform and used only in the fallback branch of
     * handleSignInError.
     */
    private var customSignInErrorHandler: ((NXToyResult) -> Unit)? = null

    /**
     * Holding one instance lets the same observer be added to the delegate and later removed.
     */
    private val primaryPlatformChangeObserver = NUIPrimaryPlatformChangeObserver(::onChangePrimaryPlatform)

    /**
     * The platform string is unused. A change only arms the handler, so the next unhandled sign-in
     * failure shows a retry alert and signs out.
     */
    private fun onChangePrimaryPlatform(primaryPlatform: String) {
        this.customSignInErrorHandler = {
            ToyLog.e(Authentication.AUTHENTICATION, "primaryPlatform did changed. but signIn failed. errorCode:${it.errorCode} errorMessage:${it.errorText}")
            NUIAlertDialog(activity).run {
                setMessage(localizedContext.getString(R.string.npres_login_retry_message))
                setPositiveButton(localizedContext.getString(R.string.confirm)) { internalSignOutAndDispatch() }
                setOnCancelListener { internalSignOutAndDispatch() }
                show()
            }
        }
    }

    /**
     * Only a ToyLoginResult can feed the migration dialog, which also gets the last tried provider
     * code. Its retry callback restarts the change with a fixed login type, and its error callback
     * reuses the code-and-message popup. Other result types are only logged.
     */
    private fun migrateLegacyToArenaAccount(toyResult: NXToyResult) {
        if (toyResult is ToyLoginResult) {
            val loginViewDelegate = accountMenuDialog.loginViewDelegate
            loginViewDelegate.showArenaMigrationDialog(
                activity,
                toyResult,
                lastTriedProviderCode,
                { changeAccountWithProviderCode(NXToyLoginType.LoginTypeNXArena.value) },
                { errorCode, message -> showErrorPopup(errorCode, message) }
            )
        } else {
            ToyLog.e(Authentication.SHOW_ACCOUNT_MENU, "[AccountMenuSelector] signInResult type is unexpected. resultClass:${toyResult.javaClass.name}")
        }
    }

    /**
     * The positive button opens the reset-password view, and only a non-success result from it
     * produces a popup. The negative button just closes the alert.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        NUIAlertDialog(activity).run {
            setTitle(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_title))
            setMessage(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_description))
            setPositiveButton(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_reset_password)) {
                accountMenuDialog.loginViewDelegate.showResetPasswordViewForSModeUser(activity) {
                    if (it.errorCode != AuthErrorCode.Success.value) {
                        showErrorPopup(it)
                    }
                }
            }
            setNegativeButton(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_cancel), null)
            show()
        }
    }

    /**
     * Same shape as the password-reset alert, but the positive button opens
     * showResetPasswordViewForNModeUser.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        NUIAlertDialog(activity).run {
            setTitle(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_title))
            setMessage(localizedContext.getString(R.string.npres_auth_arena_reactivation_required))
            setPositiveButton(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_reactivate)) {
                accountMenuDialog.loginViewDelegate.showResetPasswordViewForNModeUser(activity) {
                    if (it.errorCode != AuthErrorCode.Success.value) {
                        showErrorPopup(it)
                    }
                }
            }
            setNegativeButton(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_cancel), null)
            show()
        }
    }

    /**
     * The dialog, its activity and its result listener are captured first because every handler in
     * the class reads them.
     */
    @SuppressLint("InflateParams")
    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        activity = accountMenuDialog.activity
        listener = accountMenuDialog.toyResultListener

        // The session is read only for its type, which sets the account description.
        val session = NXToySessionManager.getInstance().session
        val accountType = session.type
        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        binding = DataBindingUtil.inflate<NuiAccountMenuChangeBinding>(dialog.supportLayoutInflater, R.layout.nui_account_menu_change, null, false)!!

        val option = accountMenuDialog.arguments

        val authenticationEnvironment = NXPService.authenticationEnvironment

        // Two environments force the title image on and one forces it off. Any other environment
        // falls back to the boolean argument, with false as the default.
        val useNexonCI = when (authenticationEnvironment) {
            NXPAuthenticationEnvironment.KRPC,
            NXPAuthenticationEnvironment.TPA -> true
            NXPAuthenticationEnvironment.GAMANIA -> false
            else -> option.getBoolean("useNexonCI", false)
        }

        // A missing list becomes an empty one, so the view is given a list instead of null.
        val intentMembershipList = option.getIntegerArrayList("membershipList") ?: ArrayList()

        // Beanfun is not offered as an account change option
        intentMembershipList.remove(NXToyLoginType.LoginTypeBeanfun.value)

        // Bundle.getInt yields 0 when the "loginType" key is absent.
        val formerLoginType = option.getInt("loginType")
        val view = binding.root as NUIAccountMenuChangeView

        view.setAccountDescription(accountType)
        view.setMembershipList(intentMembershipList)
        view.formerLoginType = formerLoginType
        view.updateMembershipUI(activity)

        // One listener covers the view. A click whose id is the back button navigates back, and
        // any other click is treated as a login-type selection through its tag.
        view.setOnClickListener {
            if (it.id == R.id.backBtn) {
                onBackButtonPressed(dialog)
            } else {
                changeAccount(it.tag)
            }
        }

        if (useNexonCI) {
            view.setTitleImageVisibility(View.VISIBLE)
        }

        // Only this environment shows the terms and privacy links, and onLinkButtonClickListener
        // handles their clicks.
        if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
            view.setTermsAndPrivacyPolicy(onLinkButtonClickListener)
        }

        // One environment hides the login history button; all others show it, with optional right
        // alignment from the app config.
        if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
            // Gamania 환경에서는 로그인 기록 버튼을 노출하지 않음
            view.setLoginHistoryButtonVisibility(View.GONE)
        } else {
            view.setLoginHistoryButtonVisibility(View.VISIBLE)

            val loginHistoryButtonRightAlignEnabled = NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled
            if (loginHistoryButtonRightAlignEnabled) {
                view.setLoginHistoryButtonToRight()
            }

            view.setLoginHistoryClickListener {
                accountMenuDialog.loginViewDelegate.showLoginHistoryDialog(activity)
            }
        }

        // Parsed after the view is built, so it is only read later, by the listeners and the back
        // handling.
        val strInitialState = option.getString("initialState")
        initialState = AccountMenuInitialState.fromString(strInitialState)

        return binding.root
    }

    /**
     * Rebuilds the membership UI with the new context; createView must have run first.
     */
    fun onConfigurationChanged(context: Context) {
        val view = binding.root as NUIAccountMenuChangeView
        view.updateMembershipUI(context)
    }

    /**
     * Back returns to the state that matches how the menu was opened, with the general initial
     * state as the default. A new state object is created each time.
     */
    private fun onBackButtonPressed(dialog: NUIAccountMenuDialog) {
        when (initialState) {
            AccountMenuInitialState.PLAYNOW_STATE -> {
                dialog.changeState(NUIAccountMenuPlayNowState())
            }
            AccountMenuInitialState.GAMANIA_STATE -> {
                dialog.changeState(NUIAccountMenuGamaniaState())
            }
            else -> {
                dialog.changeState(NUIAccountMenuInitialState())
            }
        }
    }

    /**
     * System back behaves the same as the view's back button.
     */
    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        onBackButtonPressed(dialog)
    }

    /**
     * Forwards to the view, so it also needs the binding from createView.
     */
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        val view = binding.root as NUIAccountMenuChangeView
        view.setCloseButtonClickListener(listener)
    }
}
