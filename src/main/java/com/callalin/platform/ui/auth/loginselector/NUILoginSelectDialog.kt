/*
 * Runs a login-provider selection dialog: it lists the allowed providers, hands the chosen
 * provider code to NUILoginViewDelegate, and turns the outcome into one result for
 * NUILegacyListener. newInstance stores the provider list and options in the arguments and sets
 * the delegate and listener, and createView builds the view from those arguments. A tap reaches
 * onClick, which parses the provider code and calls signInWithProviderCode; with exactly one
 * provider, onResume starts that sign-in itself. signInWithProviderCode shows progress, hides the
 * choices and calls the delegate with loginListener. loginListener either reports success or
 * restores the layout and routes the error through handleSignInError, whose branches retry, show
 * popups, migrate the account or end the dialog through dispatchSignInResult.
 */
package com.callalin.platform.ui.auth.loginselector

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

import kotlin.jvm.JvmStatic

class NUILoginSelectDialog : NUIDialogBase(),
    NUIProgressView<NUIProgressBar>,
    NUILoginSelectView.NUILoginButtonClickListener {

    /**
     * Starts at 0 and is updated by each accepted signInWithProviderCode call;
     * migrateLegacyToArenaAccount passes it to the migration dialog.
     */
    private var lastTriedProviderCode = 0
    /**
     * loginViewDelegate and resultListener are lateinit and set only in newInstance, so the dialog
     * has to be built through it before any click, resume or login callback uses them.
     */
    private lateinit var loginViewDelegate: NUILoginViewDelegate
    private lateinit var resultListener: NUILegacyListener

    companion object {
        const val TAG = "NUILoginSelectDialog"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_MEMBERSHIP_INFO = "useMembershipInfo"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        /**
         * Provider codes, former login type and the boolean flag go into the arguments, so
         * createView and shouldSendNexonPlayNxLog can read them back; the delegate and listener
         * are set as fields instead.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            loginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener
        ): NUILoginSelectDialog {
            // putIntegerArrayList takes an ArrayList, so the caller's List is copied into one;
            // later changes to the caller's list do not reach the dialog.
            val membershipList = ArrayList(useMembershipList)
            val args = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                putIntegerArrayList(KEY_MEMBERSHIP_INFO, membershipList)
                putInt(KEY_FORMER_LOGIN_TYPE, loginType)
            }

            return NUILoginSelectDialog().apply {
                arguments = args
                this.loginViewDelegate = loginViewDelegate
                this.resultListener = resultListener
            }
        }
    }

    /**
     * Every path that ends the dialog comes through here: the listener gets the result first, then
     * the dialog is dismissed.
     */
    private fun dispatchSignInResult(loginResult: NXToyResult) {
        resultListener.onResult(loginResult)
        dismiss()
    }

    /**
     * Recomputed from the arguments on each access; a missing list counts as empty, which gives
     * false.
     */
    private val shouldSendNexonPlayNxLog: Boolean
        get() {
            val membershipList = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: emptyList()
            return membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    /**
     * Set only by createView when the list has exactly one entry; several error branches end the
     * dialog only in this mode, since the user has no other provider to choose.
     */
    private var isSingleProviderProvided = false
    /**
     * Holds the automatic sign-in for the single-provider case until onResume runs it.
     */
    private var immediatelySignInBlock: (() -> Unit)? = null

    // OnClickListener
    private val loginHistoryClickListener = View.OnClickListener {
        loginViewDelegate.showLoginHistoryDialog(activity)
    }

    /**
     * The link address comes from the clicked view's tag; a tag that is not a String, or an empty
     * one, ends the listener without opening anything.
     */
    private val termsAndPrivacyPolicyLinkButtonClickListener = View.OnClickListener { view ->
        val urlPath = when (val tag = view.tag) {
            is String -> tag
            else -> ""
        }

        if (urlPath.isEmpty()) return@OnClickListener

        val titleText = NUILocaleManager.localizedContext(applicationContext)
            .getString(R.string.npres_auth_arena_terms_of_use_link)
        loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, urlPath, titleText)
    }

    /**
     * This one callback serves both loginWithType and signInWithPendingAuthenticationInfo.
     * hideProgress runs first so isShowingProgress is false again; otherwise the onBackPressed
     * fallback below would return without reporting anything. The rest runs inside
     * MainScope().launch, which runs on the main dispatcher, so the view changes happen on the
     * main thread.
     */
    private val loginListener: (NXToyResult) -> Unit = { loginResult ->
        hideProgress()

        MainScope().launch {
            // On success, the optional log is sent and the result is reported unchanged; nothing
            // is made visible again because the dialog is being dismissed.
            if (loginResult.errorCode == NXToyErrorCode.SUCCESS.code) {
                if (shouldSendNexonPlayNxLog) {
                    val membershipJsonString = NXPJsonUtil.toJsonString(
                        mapOf<String, Any?>(
                            "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                        )
                    )
                    NXPNXLog.sendNXLog("TOY_NXPlay_Login_Success", membershipJsonString)
                }

                dispatchSignInResult(loginResult)
                return@launch
            }

            // Failure needs the activity, the root view and a NUILoginSelectView root. The choices
            // hidden by signInWithProviderCode are shown again before the error is handled. If any
            // of the three is null, the original error is dropped and the caller gets a
            // user-canceled result through onBackPressed.
            val currentActivity = activity
            val currentRoot = view
            val client = binding.root as? NUILoginSelectView // 타입 캐스팅

            if (currentActivity != null && currentRoot != null && client != null) {
                currentRoot.visibility = View.VISIBLE
                client.setLoginSelectLayoutVisibility(View.VISIBLE)
                handleSignInError(currentActivity, loginResult)
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Back is ignored while a sign-in is in progress. Otherwise the caller gets
     * LOGIN_USER_CANCELED, with the localized cancel text as both message fields, before the
     * dialog is dismissed and the base handler runs.
     */
    override fun onBackPressed() {
        if (isShowingProgress) return

        val cancelText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
        dispatchSignInResult(
            ToyLoginResult(
            NXToyErrorCode.LOGIN_USER_CANCELED.code,
            cancelText,
            cancelText,
            NXToyRequestTag.Login.value
            )
        )

        // Back key 핸들러 호출
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs updateMembershipUI again after the configuration change; this needs the root to be
        // a NUILoginSelectView, because the cast is not checked.
        super.onConfigurationChanged(newConfig)
        (binding.root as NUILoginSelectView).updateMembershipUI(activity)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val arguments = arguments

        val membershipList = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: emptyList()
        val formerLoginType = arguments.getInt(KEY_FORMER_LOGIN_TYPE)

        val authenticationEnvironment = NXPService.getAuthenticationEnvironment()
        // The environment can override the argument flag: TPA and KRPC always show the title
        // image, GAMANIA never does, and any other environment, such as ARENA, uses the value
        // passed to newInstance.
        val showNexonCiImage = when (authenticationEnvironment) {
            NXPAuthenticationEnvironment.TPA,
            NXPAuthenticationEnvironment.KRPC -> true
            NXPAuthenticationEnvironment.GAMANIA -> false
            else -> arguments.getBoolean(KEY_USE_NEXON_CI)
        }

        // The terms link is added only in ARENA. The history button is hidden only in GAMANIA;
        // elsewhere it is shown, moved right if the app config asks for it, and wired to the
        // history dialog.
        val loginSelectView = (binding.root as NUILoginSelectView).apply {
            if (showNexonCiImage) {
                setTitleTextVisibility(View.GONE)
                setTitleImageVisibility(View.VISIBLE)
            } else {
                setTitleText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.nplogin_login))
            }
            setDescriptionText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.np_login_guide_msg))
            setMembershipList(membershipList)
            this.formerLoginType = formerLoginType
            updateMembershipUI(activity)
            if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
                setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener)
            }
            setOnLoginButtonClickListener(this@NUILoginSelectDialog)
            setOnCloseButtonClickListener {
                onBackPressed()
            }
            if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
                setLoginHistoryButtonVisibility(View.GONE)
            } else {
                setLoginHistoryButtonVisibility(View.VISIBLE)
                if (NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled) {
                    setLoginHistoryButtonToRight()
                }

                setOnHistoryRequestClickListener(loginHistoryClickListener)
            }
        }

        // A list of one provider code starts sign-in with that code automatically; it is deferred
        // to onResume rather than run while the view is still being created. With zero or several
        // entries the user must tap.
        if (membershipList.size == 1) {
            isSingleProviderProvided = true

            immediatelySignInBlock = {
                signInWithProviderCode(providerCode = membershipList[0])
            }
        }

        return loginSelectView
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()

        // setLocalFocus(true, true) marks the activity window as focused and in touch mode.
        val currentWindow = activity.window
        currentWindow.setLocalFocus(true, true)

        // The block is cleared after one run, so later resumes, for example after a provider's own
        // screen closes, do not start a second sign-in.
        immediatelySignInBlock?.let {
            it.invoke()
            immediatelySignInBlock = null
        }
    }

    /**
     * The button tag carries the provider code as text: "12" becomes 12, while a non-numeric tag
     * leaves the LoginTypeNotLogined default for signInWithProviderCode to check.
     */
    override fun onClick(tag: String) {

        // A second tap while a request is running is only logged, so two sign-ins never overlap.
        if (isShowingProgress) {
            ToyLog.d(Authentication.AUTHENTICATION, "Another Login operation is in progress..")
            return
        }

        var memberShipCode = NXToyLoginType.LoginTypeNotLogined.value

        try {
            memberShipCode = tag.toInt()
        } catch (e: Exception) {
            ToyLog.d(Authentication.AUTHENTICATION, "tag is not number type. exception:$e")
        }

        // The selection log is sent only for a valid code and only when the provider list contains
        // the entry checked by shouldSendNexonPlayNxLog.
        if (NXToyLoginType.isValidLoginType(memberShipCode) && shouldSendNexonPlayNxLog) {
            val membershipJsonString = NXPJsonUtil.toJsonString(
                mapOf<String, Any?>(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "toyaccesstype" to "login",
                    "memtype" to memberShipCode.toString()
                )
            )
            NXPNXLog.sendNXLog("TOY_NXPlay_Login_AuthType_Select", membershipJsonString)
        }

        signInWithProviderCode(memberShipCode)
    }

    /**
     * Turns the integer code into an AuthErrorCode and picks one action. The pending-info branches
     * start another request, whose result comes back through loginListener. Popups keep the dialog
     * open unless handleSingleProvider ends it. NsrrsCommonBlock always ends it. Any code not
     * matched here gets the generic error popup.
     */
    private fun handleSignInError(currentActivity: Activity, loginResult: NXToyResult) {
        when (val toyErrorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(loginResult.errorCode)) {
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(loginResult)
            }

            AuthErrorCode.NeedAuth,
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser -> {
                signInWithPendingAuthenticationInfo(currentActivity)
            }

            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(currentActivity, loginResult)
            }

            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:${loginResult.errorCode}")
                // With several providers nothing else happens; the choices were made visible again
                // in loginListener, so the user can pick again.
                if (isSingleProviderProvided) dispatchSignInResult(loginResult)
            }

            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchSignInResult(loginResult)
            }

            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(currentActivity, loginResult)
                if (isSingleProviderProvided) dispatchSignInResult(loginResult)
            }

            AuthErrorCode.NeedTurnstileVerification -> {
                signInWithPendingAuthenticationInfo(currentActivity)
            }

            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(currentActivity)
            }

            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(currentActivity)
            }

            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedToVerifyEmailForMSUWallet,
            AuthErrorCode.UsingNpsnUserNeedResolve -> {
                signInWithPendingAuthenticationInfo(currentActivity)
            }

            else -> {
                showErrorPopup(currentActivity, loginResult)
            }
        }
    }

    /**
     * An invalid code is logged and ignored: no progress is shown and lastTriedProviderCode is
     * kept.
     */
    private fun signInWithProviderCode(providerCode: Int) {
        if (NXToyLoginType.isValidLoginType(providerCode).not()) {
            ToyLog.d(Authentication.AUTHENTICATION, "login type is invalid!! loginType:$providerCode")
            return
        }

        // Progress is shown before the delegate call, so onClick and onBackPressed stay blocked
        // until loginListener calls hideProgress.
        showProgress()

        // The choices are hidden during the attempt and shown again by loginListener only on
        // failure.
        val membershipInfoLayoutView = binding.root as NUILoginSelectView
        membershipInfoLayoutView.setLoginSelectLayoutVisibility(View.GONE)

        lastTriedProviderCode = providerCode

        val currentActivity = activity
        loginViewDelegate.loginWithType(
            currentActivity,
            providerCode,
            loginListener
        )
    }

    /**
     * Unlike signInWithProviderCode, this does not hide the choices or change
     * lastTriedProviderCode; it only blocks input with the progress view until loginListener runs.
     */
    private fun signInWithPendingAuthenticationInfo(currentActivity: Activity) {
        showProgress()

        val loginViewDelegate = loginViewDelegate
        loginViewDelegate.signInWithPendingAuthenticationInfo(
            currentActivity,
            loginListener
        )
    }

    /**
     * The migration dialog gets the failed result and the last provider code. Its success callback
     * starts a new sign-in with LoginTypeNXArena; its failure callback shows the code and message
     * in the error popup.
     */
    private fun migrateLegacyToArenaAccount(loginResult: NXToyResult) {
        val currentActivity = activity

        loginViewDelegate.showArenaMigrationDialog(
            currentActivity,
            loginResult,
            lastTriedProviderCode,
            {
                signInWithProviderCode(NXToyLoginType.LoginTypeNXArena.value)
            },
            { code, message ->
                showErrorPopup(activity, code, message)
            }
        )
    }

    /**
     * Ends the dialog with the popup's code and message only in single-provider mode. With several
     * providers, closing the popup leaves the choices on screen.
     */
    private fun handleSingleProvider(errorCode: Int, errorMessage: String) {
        if (isSingleProviderProvided == true) {
            val loginResult = ToyLoginResult(
                errorCode,
                errorMessage,
                errorMessage,
                NXToyRequestTag.Login.value
            )

            dispatchSignInResult(loginResult)
        }
    }

    private fun showBannedUserPopup(currentActivity: Activity, loginResult: NXToyResult) {

        loginViewDelegate.showBannedUserPopup(currentActivity, loginResult)
    }

    /**
     * The reset button opens the delegate's reset view, and only a non-Success result from it
     * shows an error popup. A successful reset, or Cancel (null listener), leaves the dialog open
     * without reporting.
     */
    private fun handleArenaPasswordResetError(currentActivity: Activity) {
        val alertDialog = NUIAlertDialog(currentActivity).apply {
            setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_title))
            setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_description))
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_reset_password)
            ) {
                loginViewDelegate.showResetPasswordViewForSModeUser(
                    currentActivity,
                    { toyResult ->
                        if (toyResult.errorCode != AuthErrorCode.Success.value) {
                            showErrorPopup(currentActivity, toyResult)
                        }
                    }
                )
            }
            setNegativeButton(
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_cancel),
                null
            )
        }

        alertDialog.show()
    }

    /**
     * Same flow as the password-reset prompt, but with the reactivation texts and
     * showResetPasswordViewForNModeUser.
     */
    private fun handleArenaReactivationError(currentActivity: Activity) {
        val alertDialog = NUIAlertDialog(currentActivity).apply {
            setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_title))
            setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required))
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_reactivate)
            ) {
                loginViewDelegate.showResetPasswordViewForNModeUser(
                    currentActivity,
                    { toyResult ->
                        if (toyResult.errorCode != AuthErrorCode.Success.value) {
                            showErrorPopup(currentActivity, toyResult)
                        }
                    }
                )
            }
            setNegativeButton(
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_cancel),
                null
            )
        }

        alertDialog.show()
    }

    private fun showErrorPopup(currentActivity: Activity, loginResult: NXToyResult) {
        val errorCode = loginResult.errorCode
        val errorMessage = loginResult.errorText
        showErrorPopup(currentActivity, errorCode, errorMessage)
    }

    /**
     * The code is shown after the message, for example "Failed" with code 100 becomes
     * "Failed(100)"; NotVerifiedKrpcUser shows the message alone. Both confirm and cancel pass the
     * unformatted message to handleSingleProvider.
     */
    private fun showErrorPopup(currentActivity: Activity, errorCode: Int, errorMessage: String) {
        val finalErrorMessage = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorMessage
        }
        else {
            "$errorMessage($errorCode)"
        }

        val alertDialog = NUIAlertDialog(currentActivity).apply {
            setMessage(finalErrorMessage)
            setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)) {
                handleSingleProvider(errorCode, errorMessage)
            }
            setOnCancelListener {
                handleSingleProvider(errorCode, errorMessage)
            }
        }

        alertDialog.show()
    }

    // ProgressView
    override val progressView: NUIProgressBar by lazy {
        // Created on first access as a full-size overlay that starts hidden; the binding
        // initializer adds it to the root, and showProgress and hideProgress toggle it.
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    // ViewBinding
    internal val binding: NuiLoginSelectViewLightBinding by lazy {
        // Inflated lazily with no parent, and the progress view is added as the root's last child
        // so it draws over the login layout. Any access to binding also creates progressView.
        NuiLoginSelectViewLightBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (this.root as ViewGroup).addView(progressView)
        }
    }
}
