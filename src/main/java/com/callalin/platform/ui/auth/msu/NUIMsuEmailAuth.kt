/*
 * Shows a wallet email-verification page in a web dialog and reports the outcome to one of two
 * one-shot listeners. Cookies are cleared first. On the UI thread, showWebDialog sets
 * localizedContext and builds the page URI, then show opens the dialog. The page reports back by
 * navigating to RESPONSE_SCHEME, and the query string it sends is parsed into either a user id or
 * an error code. Each dispatch calls one listener, clears both listeners and dismisses the dialog.
 * Any later close or scheme event therefore finds null listeners and reports nothing.
 */
package com.callalin.platform.ui.auth.msu

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import androidx.core.net.toUri
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * successListener receives the verified userId. failureListener receives an AuthErrorCode value
 * and a localized message. Both are vars so they can be nulled after the first result.
 */
internal class NUIMsuEmailAuth(
    private var successListener: ((String) -> Unit)?,
    private var failureListener: ((Int, String) -> Unit)?
) {

    companion object {
        // 응답을 받을 웹의 도메인 스키마. (request 때 입력한 redirectUrl 값)
        private const val RESPONSE_SCHEME = "gamescale://msu/email-verification"
    }

    private var dialog: NUIWebDialog? = null
    /**
     * Assigned in showWebDialog before show runs. The scheme and close callbacks read it for their
     * messages, so it must be set before the dialog appears.
     */
    private lateinit var localizedContext: Context

    /**
     * Appends the email-verification path segment to walletDomain and adds webToken and
     * redirectUrl. The redirectUrl must equal the scheme registered in show, or the page's answer
     * is never caught.
     */
    private fun buildURI(walletDomain: String, nxpToken: String): Uri {
        return walletDomain.toUri().buildUpon()
            .appendPath("email-verification")
            .appendQueryParameter("webToken", nxpToken)
            .appendQueryParameter("redirectUrl", RESPONSE_SCHEME)
            .build()
    }

    private fun dispatchFailure(errorCode: Int, message: String) {
        failureListener?.invoke(errorCode, message)
        // Listeners are cleared before dismiss, so a close callback fired by dismissing the dialog
        // cannot report a second result.
        removeListener()
        dialog?.dismiss()
    }

    private fun dispatchSuccess(userId: String) {
        successListener?.invoke(userId)
        removeListener()
        dialog?.dismiss()
    }

    private fun removeListener() {
        failureListener = null
        successListener = null
    }

    private fun show(activity: Activity, uri: Uri) {
        val targetUrl = uri.toString()

        val webInfo = NUIWebInfo(targetUrl).apply {
            addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    ToyLog.dd("MsuEmailAuth Page scheme: $scheme, data: $schemeData")

                    val parameters = NXPStringUtil.parseQueryString(schemeData)

                    val userId = parameters["userId"]
                    val errorCode = parameters["errorCode"] ?: ""

                    // A non-blank userId counts as success even if errorCode is also present. A
                    // missing or blank userId falls through to the error branch.
                    if (!userId.isNullOrBlank()) {
                        dispatchSuccess(userId)
                    } else {
                        // Only this exact code maps to UserCancel. Any other value, including a
                        // missing one (read as ""), maps to the email-verification failure code.
                        if (errorCode == "core-aut-0007") {
                            dispatchFailure(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel))
                        } else {
                            dispatchFailure(AuthErrorCode.MSUAuthenticationFailedByEmailVerificationPage.value, localizedContext.getString(R.string.npres_loginfailed))
                        }
                    }

                }
            })
            hasTitleBar = false
        }

        val webDialog = NUIWebDialog.newInstance(activity, webInfo, true).apply {
            // Closing the dialog by hand is reported as a user cancel unless a result was already
            // dispatched.
            setCloseListener { _, _ ->
                dispatchFailure(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel))
            }
        }
        dialog = webDialog
        webDialog.showDialog(activity, "NUIMsuEmailAuth")
    }

    fun showWebDialog(activity: Activity, walletDomain: String, nxpToken: String) {
        // Cookies are removed before the page loads, so it does not reuse an earlier session. The
        // dialog work waits for the removal callback.
        CookieManager.getInstance().removeAllCookies { removeResult ->
            ToyLog.dd("Cookie remove result: $removeResult")

            // Dialog creation is posted to the UI thread whichever thread delivers the cookie
            // callback.
            activity.runOnUiThread {
                localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
                val uri = buildURI(walletDomain, nxpToken)
                show(activity, uri)
            }
        }

    }

}
