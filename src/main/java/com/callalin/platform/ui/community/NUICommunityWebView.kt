/*
 * Hosts the community web content in a web view that decides which links stay inside it and which
 * go to the app's link handler. On construction it installs a custom page client and a chrome
 * client on the inner web view. The page client's handleUrl sends a URL whose first path segment
 * matches the community alias to a tab change or page command, sends other external hosts to the
 * browser, and defers the rest to the base client. The progress bar follows the load callbacks.
 * The nested subclass adds a back button and a sign-in mode, flagged by isInSignSSO, in which that
 * routing is switched off.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebChromeClient
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

@SuppressLint("ViewConstructor")
open class NUICommunityWebView(
    val applicationContext: Context,
    private val communityInfo: NUICommunityInfo,
    private val handler: NUICommunityLinkHandler
) : NUIWebView(applicationContext), NUIWebViewListener {
    /**
     * Both clients are assigned in init before they are installed on the inner web view, so they
     * are set before any load.
     */
    final override var chromeClient: NUIWebChromeClient
    final override var webViewClient: NUIWebViewClient
    /**
     * When true, handleUrl stops intercepting and passes every URL to the base client; only
     * loadInSignSSOUrlOnInApp sets it, and nothing shown clears it.
     */
    var isInSignSSO = false

    init {
        webViewClient = NUICommunityWebViewClient(applicationContext)
        // The !! throws a NullPointerException if getActivity() returns null, so this view must be
        // built within an activity.
        chromeClient = NUIWebChromeClient(getActivity()!!)
        chromeClient.apply {
            setFileChooserPermissionTitle(
                NUILocaleManager.localizedContext(this@NUICommunityWebView.context)
                    .getString(R.string.npres_community_runtime_permission_title)
            )
            delegate = object : NUIWebChromeClientDelegate {
                // Any request for a new window reuses this same view instead of creating one.
                override fun createWindow(): NUIWebView {
                    return this@NUICommunityWebView
                }

                override fun closeWindow() {}
                override fun onShowCustomView(
                    view: View,
                    callback: WebChromeClient.CustomViewCallback?
                ) {
                    // Full-screen content is shown by hiding this view and adding the custom view
                    // at full size to the root view, which must be a ViewGroup or the cast throws;
                    // onHideCustomView undoes both steps.
                    this@NUICommunityWebView.visibility = GONE
                    (rootView as ViewGroup).addView(
                        view,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }

                override fun onHideCustomView(
                    view: View,
                    callback: WebChromeClient.CustomViewCallback?
                ) {
                    this@NUICommunityWebView.visibility = VISIBLE
                    (rootView as ViewGroup).removeView(view)
                }
            }
        }
        webView.settings.setSupportMultipleWindows(false)
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(chromeClient)
    }

    open fun getCommunityInfo() = this.communityInfo

    /**
     * The token is concatenated with no separator, so callers supply their own leading space.
     */
    fun appendUserAgent(userAgent: String) {
        val defaultUserAgent = webView.settings.userAgentString
        webView.settings.userAgentString = defaultUserAgent + userAgent
    }

    /**
     * Returns an empty string when nothing has loaded yet.
     */
    fun currentPageUrl(): String {
        return webView.url ?: ""
    }

    override fun onStartedLoading(url: String?) {
        progressBar.visibility = VISIBLE
    }

    override fun onFinishedLoading(url: String?) {
        progressBar.visibility = GONE
    }

    override fun onReceivedError(url: String?, error: NUIError?) {}

    private inner class NUICommunityWebViewClient(context: Context) : NUIWebViewClient(context) {
        override var webViewListener: NUIWebViewListener? = this@NUICommunityWebView

        override fun handleUrl(
            url: String,
            action: BrowserAction
        ): Boolean {
            val uri = Uri.parse(url)
            val paths = uri.pathSegments
            val host: String? = uri.host

            // Only links to a host other than community are intercepted, and never during sign-in;
            // links without a host go straight to the base client.
            if (!host.isNullOrEmpty() && "community" != host && !isInSignSSO) {
                val appId = if (paths != null && paths.size > 0) paths[0] else ""
                // A first path segment of sdk, in any letter case, is reported as not handled,
                // skipping both the handler and the base client.
                if (appId.equals("sdk", true)) {
                    return false
                }
                // Example: segments [alias, post] with query id=5 call handlePage with command
                // post and the map {id: 5}; segments [alias] or [alias, main] switch to the home
                // tab.
                if (getCommunityInfo().alias == appId) {
                    val command = if (paths!!.size >= 2) paths[1] else null
                    val bundle = HashMap<String, Any?>()
                    for (key in uri.queryParameterNames) {
                        var param: String? = null
                        try {
                            // getQueryParameter returns the decoded value, so this re-encodes it
                            // as form data, turning a space into +.
                            param = URLEncoder.encode(uri.getQueryParameter(key), "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        bundle[key] = param
                    }
                    if (command.isNullOrEmpty() || "main" == command) {
                        handler.changeTab(NUICommunityDialog.NUICommunityTab.HOME)
                    } else {
                        handler.handlePage(command, bundle)
                    }
                } else {
                    handler.openBrowser(uri)
                }
                return true
            }
            return super.handleUrl(url, action)
        }
    }

    /**
     * Adds a 44dp back button at the bottom end with 20dp margins; backButtonClickListener must be
     * assigned before the first tap or the lateinit access throws.
     */
    @SuppressLint("ViewConstructor")
    class NUICommunityInsignWebView(
        applicationContext: Context,
        communityInfo: NUICommunityInfo,
        handler: NUICommunityLinkHandler
    ) : NUICommunityWebView(applicationContext, communityInfo, handler) {
        lateinit var insignWebUrl: String
        lateinit var backButtonClickListener: () -> Unit

        init {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            appendUserAgent(" TOYSDK-MOBILE/1.6.18")
            val backButton = ImageButton(applicationContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    44f.dpToPx().toInt(),
                    44f.dpToPx().toInt()
                ).apply {
                    gravity = Gravity.BOTTOM or GravityCompat.END
                    rightMargin = 20f.dpToPx().toInt()
                    bottomMargin = 20f.dpToPx().toInt()
                }
                background = null
                setImageResource(R.drawable.ic_community_insignweb_back)
                setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(it: View) {
                        backButtonClickListener.invoke()
                    }
                })
            }
            addView(backButton)
        }

        /**
         * The flag is set before load so the sign-in pages are not rerouted by handleUrl.
         */
        fun loadInSignSSOUrlOnInApp(urlRequest: NUIWebURLRequest) {
            isInSignSSO = true
            insignWebUrl = urlRequest.url
            load(urlRequest)
        }
    }
}
