/*
 * Runs a console-platform sign-in through a web page opened in a Custom Tab, then turns the page's
 * result into a login result for the caller. show stores the caller's activity, delegate and
 * callbacks, builds the auth-selector URL and starts NUIConsoleLoginActivity for a result under
 * REQUEST_CODE. onActivityResult reads the returned result URI. A "signinresult" host becomes
 * provider authentication info signed in through the delegate, "nexonlogin" hands control to the
 * default selector, and other hosts end with an error. Inactive or withdrawal-pending accounts get
 * a retry with pending authentication info that reports back through onLogin, and results reach
 * the caller through dispatchResult.
 */
package com.callalin.platform.ui.auth.loginselector.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUICustomTabs
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIConsoleWebLoginSelector {
    /**
     * Set in show and nulled by dispatchResult, so once a result is dispatched any later result in
     * the same flow reaches no one.
     */
    private var loginCallback: ((ToyLoginResult) -> Unit)? = null

    /**
     * Nulled on dispatch as well; the sign-in and retry paths only proceed while it is set, so a
     * late result is silently dropped.
     */
    private var activity: Activity? = null

    /**
     * Both lateinit fields are assigned only in show, and onActivityResult reads localizedContext,
     * so show must run before any result arrives.
     */
    private lateinit var authDelegate: NUILoginViewDelegate

    private lateinit var localizedContext: Context

    /**
     * Invoked only for the "nexonlogin" host; unlike dispatchResult, that path leaves
     * loginCallback and activity in place.
     */
    private var moveDefaultLoginSelector: (() -> Unit)? = null

    /**
     * 콘솔 웹 로그인 결과로 provider 인증 정보 생성
     * @param ticket 발급받은 콘솔 웹 토큰값
     * @param providerType 콘솔 플랫폼 종류
     */
    private fun createProviderAuthInfo(ticket: String, providerType: String): NXPProviderAuthenticationInfo? {
        // Matching is exact and case-sensitive, e.g. "steam" gives LoginTypeSteam, while "Steam"
        // or a missing signed_in_by parameter falls to the null branch.
        val loginType = when (providerType) {
            "psn" -> NXToyLoginType.LoginTypePSN
            "xbox" -> NXToyLoginType.LoginTypeXbox
            "steam" -> NXToyLoginType.LoginTypeSteam
            "nintendo" -> NXToyLoginType.LoginTypeNintendo
            else -> {
                ToyLog.e(Authentication.AUTHENTICATION, "[Console Web Login] Unknown providerType: $providerType")
                null
            }
        }

        if (loginType == null) {
            return null
        }

        // The ticket is applied through UpdateBuilder on top of an info that carries only the
        // login type value.
        return NXPProviderAuthenticationInfo(loginType.value, "", "".toCharArray()).let {
            NXPProviderAuthenticationInfo.UpdateBuilder(it).setTicket(ticket).build()
        }
    }

    /**
     * 콘솔 웹 URL 생성
     */
    private fun createWebAuthUrl(context: Context): String {
        val applicationConfigManager = NXPApplicationConfigManager.getInstance()

        // Appends the "auth-selector" path to the InSign server URL and adds gid, type,
        // application id, country and locale as encoded query parameters.
        return Uri.parse(applicationConfigManager.getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
            .buildUpon()
            .appendPath("auth-selector")
            .appendQueryParameter("gid", applicationConfigManager.getServiceId())
            .appendQueryParameter("type", "ingame-mobile")
            .appendQueryParameter("applicationid", context.applicationContext.packageName)
            .appendQueryParameter("country", NUILocaleManager.getCountry().countryCode)
            .appendQueryParameter("locale", NUILocaleManager.getLocale().localeCode)
            .build().toString()
    }

    /**
     * 로그인 결과 콜백을 호출하고 상태를 초기화
     */
    private fun dispatchResult(loginResult: ToyLoginResult) {
        // State is cleared before the callback runs, so a callback that calls show again keeps its
        // new state instead of having it wiped afterwards.
        moveDefaultLoginSelector = null
        activity = null
        val callback = loginCallback
        loginCallback = null
        callback?.invoke(loginResult)
    }

    /**
     * 로그인 에러 처리
     */
    private fun handleSignInError(activity: Activity, loginResult: ToyLoginResult) {
        // Only these two codes retry; the retry result goes to onLogin, which can come back here
        // if it fails again.
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(loginResult.errorCode)) {
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser -> {
                authDelegate.signInWithPendingAuthenticationInfo(activity, ::onLogin)
            }
            else -> {
                dispatchResult(loginResult)
            }
        }
    }

    /**
     * 웹 로그인 결과 처리
     */
    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code other than OK or CANCELED matches neither branch, so nothing is
        // dispatched.
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                dispatchResult(ToyLoginResult(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel)))
            }
            Activity.RESULT_OK -> {
                val consoleUri = data?.extras?.getString("ResultUri")
                if (consoleUri.isNullOrEmpty()) {
                    dispatchResult(ToyLoginResult(AuthErrorCode.InternalLogicError.value, "uri is null or empty"))
                    return
                }

                ToyLog.dd("NUIConsoleWebLoginSelector.onActivityResult, uriString:${consoleUri}")

                val uri = Uri.parse(consoleUri)
                when (uri.host) {
                    "signinresult" -> {
                        // If createProviderAuthInfo returns null, the caller receives UserCancel
                        // with the localized cancel message rather than an internal error.
                        val pInfo: NXPProviderAuthenticationInfo = createProviderAuthInfo(
                            uri.getQueryParameter("web_ticket") ?: "",
                            uri.getQueryParameter("signed_in_by") ?: ""
                        )
                            ?: run {
                                dispatchResult(ToyLoginResult(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel)))
                                return
                            }

                        // With activity already null no sign-in starts and no result is
                        // dispatched.
                        activity?.let { activity ->
                            authDelegate.signInWithAuthInfo(
                                activity,
                                pInfo,
                                {
                                    if (it.errorCode == AuthErrorCode.Success.value) {
                                        dispatchResult(it as ToyLoginResult)
                                    } else {
                                        handleSignInError(activity, it as ToyLoginResult)
                                    }
                                }
                            )
                        }
                    }
                    "nexonlogin" -> {
                        moveDefaultLoginSelector?.invoke()
                    }
                    else -> {
                        dispatchResult(ToyLoginResult(AuthErrorCode.InternalLogicError.value, "login result uri path unknown type. host:${uri.host}"))
                    }
                }
            }
        }
    }

    private fun onLogin(toyResult: NXToyResult) {
        // Results that are not ToyLoginResult return here without reaching the callback.
        val loginResult = toyResult as? ToyLoginResult ?: return

        if (loginResult.errorCode == AuthErrorCode.Success.value) {
            dispatchResult(loginResult)
        } else {
            activity?.let { handleSignInError(it, loginResult) }
        }
    }

    fun show(activity: Activity, authDelegate: NUILoginViewDelegate, moveDefaultLoginSelector: () -> Unit, signInCallback: ((ToyLoginResult) -> Unit)) {
        this.activity = activity
        this.loginCallback = signInCallback
        this.moveDefaultLoginSelector = moveDefaultLoginSelector
        this.authDelegate = authDelegate
        this.localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)

        val url = createWebAuthUrl(activity)
        ToyLog.dd("console web login url:$url")

        // The fields are assigned above so this early failure can still reach signInCallback; no
        // activity-result callback has been registered yet.
        val browserPackage = NUICustomTabs.getCustomTabBrowserPackage(activity, url)
        if (browserPackage == null) {
            dispatchResult(ToyLoginResult(AuthErrorCode.CustomTabsSupportNotFound.value, localizedContext.getString(R.string.npres_url_call_settings_browser_not_found)))
            return
        }

        // Registered under the same request code used to start the activity below, so the web
        // result is routed to onActivityResult.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE, this::onActivityResult)

        val intent = Intent(activity, NUIConsoleLoginActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("CustomTabsPackageName", browserPackage)
        intent.putExtra("TargetURL", url)

        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        /**
         * Shared by the result-callback registration and startActivityForResult, which must use
         * the same value.
         */
        const val REQUEST_CODE = 60555
    }
}
