/*
 * Provides a sign-in provider that hands login off to an external app through a deep link and
 * waits for the result. login first asks the package manager whether any activity handles the
 * nexonplay base URI and then the nxappauth login URI, and shows a store popup when either is
 * missing. Otherwise doNexonPlayLogin registers a local broadcast receiver and a process lifecycle
 * observer, starts the login URI, and suspends until a result broadcast, a return to the
 * foreground without one, or a failed launch resumes it. signIn wraps login and turns its bundle
 * into provider authentication info, while the remaining plugin methods answer at once with fixed
 * values.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * Acts both as an NPAuthPlugin, answering through NPAuthListener callbacks, and as an NXPSignIn,
 * whose signIn adapts those callbacks.
 */
class NUINexonPlay(private val applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {

    companion object {
        private const val SERVICE_NAME = "nexonplay"
        /**
         * Finding an activity for this URI is taken to mean the app is installed at all.
         */
        private const val NEXON_PLAY_BASE_URI = "nexonplay://game"
        /**
         * Finding an activity for this URI is taken to mean the installed app supports login; the
         * same scheme and host also start the actual login.
         */
        private const val NEXON_PLAY_LOGIN_URI = "nxappauth://game"
        private const val NEXON_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=com.callalin.nxplay"
        /**
         * Suffix added after the app id to form the callback scheme sent in the login URI.
         */
        private const val NEXON_PLAY_LOGIN_HOST = "nexonplaylogin"
        private const val KEY_GID = "gid"
        private const val KEY_LANDING_URL = "landingUrl"
        private const val KEY_PLATFORM_USER_ID = "platformUserID"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_CALLBACK_SCHEME = "callbackScheme"
        private const val KEY_APP_ICON_URL = "appIconUrl"
        private const val KEY_LOGIN_TYPE = "loginType"
    }

    /**
     * Holds the receiver from the most recent doNexonPlayLogin call; that call's completion step
     * removes the receiver through its own local copy.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the observer from the most recent doNexonPlayLogin call, alongside broadcastReceiver.
     */
    private var lifecycleObserver: NXPProcessLifecycleObserver? = null
    private var pendingCancelJob: Job? = null

    private fun createNexonPlayLoginUri(): Uri {
        return Uri.parse(NEXON_PLAY_LOGIN_URI)
            .buildUpon()
            .apply {
                val landingUrl = "appauth"
                appendQueryParameter(KEY_LANDING_URL, landingUrl)

                // Empty when there is no valid session or its number is not positive.
                val nexonSN = findCurrentPlatformUserId()
                appendQueryParameter(KEY_PLATFORM_USER_ID, nexonSN)

                val preference = NXToyCommonPreferenceController.getInstance()
                val callbackScheme = "${preference.appId}.$NEXON_PLAY_LOGIN_HOST"
                appendQueryParameter(KEY_CALLBACK_SCHEME, callbackScheme)

                val gid = NXPApplicationConfigManager.getInstance().serviceId
                appendQueryParameter(KEY_GID, gid)

                val appName = NXApplicationUtil.getApplicationName(applicationContext)
                appendQueryParameter(KEY_APP_NAME, appName)

                val iconUrl = NXPService.getAppAppAuthLoginIconUrl()
                appendQueryParameter(KEY_APP_ICON_URL, iconUrl)
            }.build()
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNexonPlay.value
    }

    /**
     * Runs in MainScope, so the dialog, startActivity and the listener calls happen on the main
     * thread while the suspending login is awaited.
     */
    override fun login(activity: Activity, listener: NPAuthListener?) {
        MainScope().launch {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which an
            // implicit startActivity needs.
            val isSupportedNexonPlay = activity.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_BASE_URI)),
                PackageManager.MATCH_DEFAULT_ONLY
            ).isNotEmpty()

            if (!isSupportedNexonPlay) {
                showMoveToMarketPopup(
                    activity,
                    com.callalin.platform.ui.R.string.npres_login_nexonplay_not_installed,
                    listener
                )
            } else {
                val isSupportedNexonPlayLogin = activity.packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_LOGIN_URI)),
                    PackageManager.MATCH_DEFAULT_ONLY
                ).isNotEmpty()

                if (!isSupportedNexonPlayLogin) {
                    showMoveToMarketPopup(
                        activity,
                        com.callalin.platform.ui.R.string.npres_login_nexonplay_incompatible_version,
                        listener
                    )
                } else {
                    // Suspends here without blocking the main thread until doNexonPlayLogin
                    // resumes.
                    val result = doNexonPlayLogin(activity)
                    if (result.first == AuthErrorCode.Success.value) {
                        val bundle = result.second
                        // Renames the broadcast keys to the ones signIn reads; keys absent from
                        // the result are left out rather than stored as null.
                        listener?.onResult(
                            result.first,
                            "",
                            bundleOf().apply {
                                bundle.getString("requestId")?.also { putString("KEY_ID", it) }
                                bundle.getString("token")?.also { putString("KEY_ACCESSTOKEN", it) }
                                // loginType arrives as a string and is stored as an Int, so it
                                // must be a decimal number or toInt throws.
                                bundle.getString("loginType")?.also { putInt("loginType", it.toInt()) }
                                bundle.getString("email")?.also { putString("KEY_EMAIL", it) }
                            }
                        )
                    } else {
                        // Every non-success code, including a failed launch, is reported with the
                        // localized cancel message and no bundle.
                        listener?.onResult(
                            result.first,
                            NUILocaleManager.localizedContext(applicationContext).getString(com.callalin.platform.ui.R.string.npres_logincancel),
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns an AuthErrorCode value paired with the result bundle, which is empty unless the code
     * is Success.
     */
    private suspend fun doNexonPlayLogin(activity: Activity): Pair<Int, Bundle> {
        // Local copies let the completion step remove exactly the receiver and observer this call
        // registered, even if the shared fields are later replaced.
        var receiver: BroadcastReceiver? = null
        var observer: NXPProcessLifecycleObserver? = null
        return suspendCancellableCoroutine { continuation ->
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    ToyLog.dd("onReceive Result by broadcast receiver when doNexonPlayLogin.")

                    // A null result, from a missing bundle or one not marked error=false, is
                    // reported as a user cancel.
                    val result = getLoginResult(intent)

                    if (result != null) {
                        continuation.safeResume(
                            Pair(
                                AuthErrorCode.Success.value,
                                result
                            )
                        )
                    } else {
                        continuation.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                    }
                }
            }.also { broadcastReceiver ->
                receiver = broadcastReceiver
                // The action is the fully qualified class name, so only broadcasts sent with that
                // action through LocalBroadcastManager in this process reach the receiver.
                val filter = IntentFilter(NUINexonPlay::class.java.name)
                LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(broadcastReceiver, filter)
            }

            lifecycleObserver = object : NXPProcessLifecycleObserver {
                private var pendingCancelJob: Job? = null

                override fun onResume() {
                    ToyLog.dd("onResume when doNexonPlayLogin.")
                    // Coming back without a result broadcast shortly after is treated as a cancel.
                    pendingCancelJob = MainScope().launch {
                        // The 500 ms wait gives a result broadcast delivered on return the chance
                        // to resume first with Success.
                        delay(500)
                        continuation.safeResume(
                            Pair(
                                AuthErrorCode.UserCancel.value,
                                bundleOf()
                            )
                        )
                    }
                }

                // A pause within those 500 ms, such as the app going to the background again,
                // drops the pending cancel.
                override fun onPause() {
                    ToyLog.dd("onPause when doNexonPlayLogin.")
                    pendingCancelJob?.cancel()
                    pendingCancelJob = null
                }
            }.also {
                observer = it
                NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(it)
            }

            // Receiver and observer are registered before the launch, so a result sent back
            // quickly already has a listener.
            val loginUri = createNexonPlayLoginUri()
            ToyLog.dd("NexonPlay Login Uri = $loginUri")
            val intent = Intent(Intent.ACTION_VIEW, loginUri)
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.dd("NUINexonPlayLoginActivity startActivity() Fail, hashcode: ${hashCode()}, error: ${e.message}")
                // If no activity takes the intent or the launch throws, the call resolves as a
                // user cancel instead of waiting.
                continuation.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
            }
        }.also {
            // Runs once the continuation has resumed, whichever path resumed it, and removes the
            // receiver and observer registered by this call.
            unregisterReceiver(activity, receiver, observer)
        }
    }

    override fun isConnected(): Boolean = true

    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle without an "error" entry also
     * counts as a result; error=true, a missing bundle or a null intent give null.
     */
    private fun getLoginResult(intent: Intent?): Bundle? {
        val bundle = intent?.getBundleExtra("bundle")
        return if (bundle?.getBoolean("error") == false) {
            bundle
        } else {
            null
        }
    }

    private fun findCurrentPlatformUserId(): String {
        // Example: nexonSn 12345 becomes "12345"; 0, a negative number or no valid session becomes
        // "".
        return NXToySessionManager.getInstance().getValidSession()?.nexonSn?.takeIf { it > 0 }
            ?.toString() ?: ""
    }

    /**
     * All three ways of closing the dialog report NoActionRequired with the same localized
     * message, so the caller hears back whatever the user picks.
     */
    private fun showMoveToMarketPopup(
        activity: Activity,
        message: Int,
        listener: NPAuthListener?
    ) {
        val toyContext = NUILocaleManager.localizedContext(applicationContext)

        val dialog = NUIAlertDialog(activity).apply {
            setMessage(toyContext.getString(message))
            setPositiveButton(toyContext.getString(com.callalin.platform.ui.R.string.confirm)) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(NEXON_PLAY_MARKET_URL)
                    // Setting the package makes the listing open in the store app; if that app is
                    // absent, startActivity throws and the error is only logged.
                    setPackage("com.android.vending")
                }

                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToyLog.d(Authentication.AUTHENTICATION, "Failed to start NexonPlay market page. error:$e")
                }
                // Reported even when the store page could not be opened.
                listener?.onResult(
                    AuthErrorCode.NoActionRequired.value,
                    toyContext.getString(message),
                    null
                )
            }
            setNegativeButton(toyContext.getString(com.callalin.platform.ui.R.string.npres_cancel)) {
                listener?.onResult(
                    AuthErrorCode.NoActionRequired.value,
                    toyContext.getString(message),
                    null
                )
            }
            // Covers dismissing the dialog without pressing either button.
            setOnCancelListener {
                listener?.onResult(
                    AuthErrorCode.NoActionRequired.value,
                    toyContext.getString(message),
                    null
                )
            }
        }
        dialog.show()
    }

    /**
     * Adapts login's callback to NXPProviderAuthenticationListener: non-success codes become
     * onFailure, and success sends one log event and then calls onSuccess.
     */
    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener
    ) {
        login(activity) { code, errorDetail, result ->
            if (AuthErrorCode.Success.value != code) {
                // errorDetail fills both text fields of NXPAuthError.
                listener.onFailure(NXPAuthError(code, errorDetail, errorDetail))
                return@login
            }

            // Missing strings become "" and the token is passed as a CharArray. getInt returns 0
            // when loginType is absent, so the LoginTypeNotLogined fallback applies only when
            // result itself is null.
            val proxyInfo = NXPProxyProviderAuthenticationInfo(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNexonPlay.value,
                    result?.getString("KEY_ID") ?: "",
                    (result?.getString("KEY_ACCESSTOKEN") ?: "").toCharArray(),
                    result?.getString("KEY_EMAIL") ?: ""
                ),
                NXToyLoginType.convertIntLoginTypeToEnumLoginType(result?.getInt("loginType") ?: NXToyLoginType.LoginTypeNotLogined.value)
            )

            // The log event carries the service id and the login type as a string, read the same
            // way as for proxyInfo.
            NXPNXLog.sendNXLog(
                "TOY_NXPlay_Login_NXPlay_AuthToken_Deliver",
                NXPJsonUtil.toJsonString(
                    mapOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                        "memtype" to (result?.getInt("loginType") ?: NXToyLoginType.LoginTypeNotLogined.value).toString()
                    )
                )
            )

            listener.onSuccess(proxyInfo)
        }
    }

    /**
     * Reports Success with the text "not supported"; no session is touched.
     */
    override fun logout(
        context: Context?,
        listener: NPAuthListener?
    ) {
        listener?.onResult(
            AuthErrorCode.Success.value,
            "not supported",
            null
        )
    }

    /**
     * Reports Success with an empty bundle rather than user data.
     */
    override fun getUserInfo(
        context: Context?,
        listener: NPAuthListener?
    ) {
        listener?.onResult(
            AuthErrorCode.Success.value,
            "not supported",
            Bundle()
        )
    }

    /**
     * Always reports an empty access token; a real token comes only from login.
     */
    override fun getAccessToken(
        context: Context?,
        listener: NPAuthListener?
    ) {
        listener?.onResult(
            AuthErrorCode.Success.value,
            "",
            Bundle().apply {
                putString("KEY_ACCESSTOKEN", "")
            }
        )
    }

    /**
     * Always reports Success with no bundle, matching isConnected returning true.
     */
    override fun isConnect(
        context: Context?,
        listener: NPAuthListener?
    ) {
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    /**
     * Reports the fixed code 90200 with "not supported", false and a null list instead of fetching
     * friends.
     */
    override fun getFriends(
        context: Context?,
        isIgnorePaging: Boolean,
        authFriendsListener: NPAuthFriendsListener?
    ) {
        authFriendsListener?.onResult(
            90200,
            "not supported",
            false,
            null
        )
    }

    private fun unregisterReceiver(activity: Activity) {
        broadcastReceiver?.also {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
        }
        lifecycleObserver?.also {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(it)
        }
    }

    /**
     * Removes only the given receiver and observer, and skips whichever of them is null.
     */
    private fun unregisterReceiver(
        activity: Activity,
        receiver: BroadcastReceiver?,
        observer: NXPProcessLifecycleObserver?
    ) {
        receiver?.also { LocalBroadcastManager.getInstance(activity).unregisterReceiver(it) }
        observer?.also { NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(it) }
    }
}
