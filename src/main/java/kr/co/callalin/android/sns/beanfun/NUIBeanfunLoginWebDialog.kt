/*
 * Shows the Beanfun web login in an NXPWebDialog and watches its navigation for the login
 * redirect. When the WebView is about to load a URL under the redirect prefix, the access_token
 * and expired_at query values go to the success listener, or the fail listener runs if
 * access_token is absent. Other URLs are left to the base client. Each listener setter wraps the
 * caller's callback so that releaseCallback runs first, and newInstance packs the theme, the web
 * info as JSON and the legacy UI flag into the arguments.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.base.NUIDialogBase

import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.toy.android.ui.board.NXPWebDialog

internal class NUIBeanfunLoginWebDialog : NXPWebDialog() {
    private var successListener: ((accessToken: String, expiredAt: String) -> Unit)? = null
    private var failListener: (() -> Unit)? = null

    /**
     * Clearing every callback once one fires means a later close or redirect finds null listeners
     * and cannot report a second result.
     */
    private fun releaseCallback() {
        successListener = null
        failListener = null
        super.setCloseListener(null)
    }

    override fun getDialogName(): String {
        return "NUIBeanfunLoginWebDialog"
    }

    override fun getWebViewClient(): WebViewClient {
        return object : NPWebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The query may carry the access token, so it is left out of the log.
                ToyLog.dd("shouldOverrideUrlLoading: ${request?.url?.buildUpon()?.clearQuery()?.build()}")

                val url = request?.url.toString()
                return when {
                    // The login redirect carries access_token and expired_at as query parameters.
                    url.startsWith("https://galaxy.beanfun.com/webapi/view/") -> {
                        // Parsing starts at access_token and drops everything before it, e.g.
                        // "...?x=1&access_token=abc&expired_at=99" gives access_token=abc and
                        // expired_at=99; a missing key falls back to "".
                        val tokenStart = url.indexOf("access_token")
                        if (tokenStart < 0) {
                            failListener?.invoke()
                            return true
                        }
                        val accessQuery = url.substring(tokenStart)
                        val result = NXPStringUtil.parseQueryString(accessQuery)
                        val accessToken = result["access_token"] ?: ""
                        val expiredAt = result["expired_at"] ?: ""
                        successListener?.invoke(accessToken, expiredAt)
                        // Returning true keeps the WebView from loading the redirect page itself.
                        true
                    }
                    else -> {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        }
    }

    fun setCloseListener(listener: () -> Unit) {
        super.setCloseListener {
                releaseCallback()
                listener()
            }
    }

    fun setFailListener(listener: () -> Unit) {
        this.failListener =
            {
                releaseCallback()
                listener()
            }
    }

    fun setSuccessListener(listener: (accessToken: String, expiredAt: String) -> Unit) {
        this.successListener =
            { accessToken: String, expiredAt: String ->
                releaseCallback()
                listener(accessToken, expiredAt)
            }
    }

    companion object {
        fun newInstance(
            activity: Activity?,
            webInfo: NXPWebInfo
        ): NUIBeanfunLoginWebDialog {
            val dialog = NUIBeanfunLoginWebDialog()
            val bundle = Bundle().also {

                // activity must be non-null here, because the !! throws otherwise.
                it.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity!!))
                it.putString("web_info", NXJsonUtil.toJsonString(webInfo))
                it.putBoolean("isLegacyUi", true)
            }
            dialog.arguments = bundle
            return dialog
        }
    }
}
