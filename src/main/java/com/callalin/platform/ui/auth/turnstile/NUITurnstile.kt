/*
 * Runs a Turnstile security check in a web dialog and reports one result per run to the caller's
 * callbacks. showTurnstileDialog stores the callbacks, starts a 15-second timeout and calls
 * showPage. showPage builds the page URL, registers a handler for the response scheme and shows
 * the dialog once session cookies are cleared. Messages from the page either cancel the timeout,
 * deliver a token or map an error to a code. Both dispatch methods clear the callbacks, so any
 * later result is dropped.
 */
package com.callalin.platform.ui.auth.turnstile

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import java.util.LinkedList
import java.util.Queue

class NUITurnstile {

    companion object {
        private const val RESPONSE_SCHEME = "insign://security-check/turnstile"
    }

    interface SuccessCallback {
        fun onSuccess(cfToken: String)
    }

    interface FailureCallback {
        fun onFailure(code: Int, error: String)
    }

    private lateinit var localizedContext: Context
    private var successCallback: SuccessCallback? = null
    private var failureCallback: FailureCallback? = null
    /**
     * Holds at most the pending timeout task. The page's initialized message polls it away, so the
     * delayed check in showTurnstileDialog finds it gone. The entry added here is replaced on each
     * run by clear and add.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>().apply { add { cancelTurnstile() } }
    private var dialog: NUITurnstileDialog? = null

    /**
     * Appends the path security-check/turnstile and five query parameters to the InSign server URL
     * from the app config. The type and use_loading parameters are fixed.
     */
    private fun createTurnstileURL(): Uri {
        val gid = NXPApplicationConfigManager.getInstance().serviceId
        val country = NXToyCommonPreferenceController.getInstance().country
        val locale = NUILocaleManager.getLocale().localeCode
        return Uri.parse(
            NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)
        )
            .buildUpon()
            .appendPath("security-check")
            .appendPath("turnstile")
            .appendQueryParameter("gid", gid)
            .appendQueryParameter("type", "ingame-mobile")
            .appendQueryParameter("country", country)
            .appendQueryParameter("locale", locale)
            .appendQueryParameter("use_loading", "false")
            .build()
    }

    /**
     * Reached only through the timeout task, it reports TurnstilePageTimeout with the localized
     * request-failed text.
     */
    private fun cancelTurnstile() {
        ToyLog.dd("Turnstile canceled by timeout.")
        dispatchFailureResult(
            AuthErrorCode.TurnstilePageTimeout.value,
            localizedContext.getString(R.string.npres_request_failed)
        )
    }

    private fun showPage(activity: Activity, url: Uri) {
        val webInfo = NUIWebInfo(url.toString()).apply {
            addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    ToyLog.dd("Turnstile Page scheme: $scheme, data: $schemeData")

                    // schemeData is read as a query string. A message may carry success, the error
                    // fields, initialized and turnstile_token.
                    val map = NXPStringUtil.parseQueryString(schemeData)

                    val success = map["success"]?.toBoolean() == true
                    if (!success) {
                        val errorCode = map["error_code"]?.toInt()
                        val errorName = map["error_name"]
                        val turnstileErrorCode = map["turnstile_error_code"]
                        ToyLog.dd("Turnstile canceled. errorCode: $errorCode, errorMessage: $errorName")
                        // Only the page's InsignTurnstileUserCancel code becomes UserCancel with
                        // the cancel text. Any other code, including a missing one, counts as a
                        // verification failure.
                        val (code, message) = if (AuthErrorCode.InsignTurnstileUserCancel.value == errorCode) {
                            AuthErrorCode.UserCancel.value to R.string.npres_logincancel
                        } else {
                            ToyLog.e(
                                Authentication.AUTHENTICATION,
                                "Turnstile Verification Fail. errorCode: $errorCode, errorMessage: $errorName, turnstileErrorCode: $turnstileErrorCode"
                            )
                            AuthErrorCode.InsignTurnstileVerificationFail.value to R.string.npres_turnstile_verification_fail
                        }
                        dispatchFailureResult(code, localizedContext.getString(message))
                    }

                    // Processing continues after a failure. A later dispatch in the same message
                    // then finds the callbacks cleared and only dismisses the dialog again.
                    val isInitializedSuccess = map["initialized"]?.toBoolean() == true
                    if (isInitializedSuccess) {
                        ToyLog.dd("Turnstile initialized.")
                        // Removing the timeout task without running it stops the 15-second timer
                        // from failing the run once the page has loaded. The timeout therefore
                        // does not cover the time spent solving the challenge.
                        taskQueue.poll()
                    } else {
                        // An empty token is treated like a missing one and reported as Unknown.
                        val cfToken = map["turnstile_token"]?.takeIf { it.isNotEmpty() }
                        if (cfToken != null) {
                            dispatchSuccessResult(cfToken)
                        } else {
                            ToyLog.e(Authentication.AUTHENTICATION, "Failed to get cfToken")
                            dispatchFailureResult(AuthErrorCode.Unknown.value, "Failed to get cfToken")
                        }
                    }
                }
            })
        }

        dialog = NUITurnstileDialog.newInstance(activity, webInfo).apply {
            // Closing the dialog counts as a user cancel. If this fires after a result was already
            // dispatched, the cleared callbacks make it do nothing.
            setCloseListener { _, _ ->
                dispatchFailureResult(
                    AuthErrorCode.UserCancel.value,
                    localizedContext.getString(R.string.npres_logincancel)
                )
            }
        }

        // Clear session cookies before showing the dialog
        CookieManager.getInstance().removeSessionCookies {
            // Showing waits for the cookie removal callback, so the page starts without earlier
            // session cookies.
            dialog?.showDialog(activity, NUITurnstileDialog.TAG)
        }
    }

    private fun isTurnstileRunning(): Boolean {
        // A run is active from the moment the callbacks are stored until a dispatch clears them.
        return successCallback != null || failureCallback != null
    }

    fun showTurnstileDialog(activity: Activity, successCallback: SuccessCallback, failureCallback: FailureCallback) {
        // A second call during an active run is ignored, and its callbacks are never invoked.
        if (isTurnstileRunning()) return

        // This is set before anything reads it, because the failure paths build their messages
        // from it.
        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)

        this.successCallback = successCallback
        this.failureCallback = failureCallback

        val timeoutTask: () -> Unit = { cancelTurnstile() }
        taskQueue.clear()
        taskQueue.add(timeoutTask)

        showPage(activity, createTurnstileURL())

        // Cancel Turnstile if it takes too long
        Handler(Looper.getMainLooper()).postDelayed({
            // The identity check makes the timer do nothing if it is stale from an earlier run or
            // if its task was already polled by initialized.
            if (taskQueue.peek() === timeoutTask) taskQueue.poll()?.invoke()
        }, 15_000L)
    }

    private fun dispatchSuccessResult(cfToken: String) {
        dialog?.dismiss()
        // Both callbacks are cleared before invoking, so each run delivers at most one result and
        // a new run can start from inside the callback.
        successCallback?.run {
            successCallback = null
            failureCallback = null
            onSuccess(cfToken)
        }
    }

    private fun dispatchFailureResult(errorCode: Int, errorMessage: String) {
        dialog?.dismiss()
        failureCallback?.run {
            successCallback = null
            failureCallback = null
            onFailure(errorCode, errorMessage)
        }
    }
}
