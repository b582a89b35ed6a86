package com.callalin.platform.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.net.URISyntaxException
import java.util.Locale

/**
 * [NUIWebViewClient] is a custom WebView client that enhances the functionality of [WebViewClient].
 * It intercepts URL loads to handle the "toy://" scheme, configured scheme actions and web links,
 * provides detailed error handling, and allows for custom action via scheme handlers.
 *
 * @property urlRequest The [NUIWebURLRequest] object containing web link and scheme action configurations.
 * @property webViewListener Listener for web view events such as page load start, finish, and error.
 * @property schemeActions A map of custom URL schemes to their corresponding action handlers.
 */
open class NUIWebViewClient(internal val context: Context) : WebViewClient() {
    /**
     * Encapsulates custom URL handling logic.
     */
    interface BrowserAction {
        /**
         * Handle the given URL in a way specific to the implementation.
         */
        fun openBrowser()
    }

    /**
     * Read on each navigation. When it is null, no scheme actions are merged from it and both link
     * lists count as absent, so http URLs stay in the WebView and other URLs go to the browser
     * action.
     */
    open var urlRequest: NUIWebURLRequest? = null
    open var webViewListener: NUIWebViewListener? = null
    /**
     * Keys are URL prefixes. handleURLScheme copies urlRequest's scheme actions into this map on
     * every call, so entries accumulate, and a key supplied again by urlRequest replaces the
     * earlier action.
     */
    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    /**
     * Gives the localized network-check text for host lookup, connect and unknown errors, and an
     * empty string for any other code.
     */
    private fun getWebViewClientErrorText(context: Context, errorCode: Int): String = when(errorCode) {
        ERROR_HOST_LOOKUP, ERROR_CONNECT, ERROR_UNKNOWN -> "${NUILocaleManager.localizedContext(context).getString(R.string.npres_check_network)}"
        else -> ""
    }

    /**
     * Matching is a case-insensitive prefix test, and the result is inverted relative to the
     * match. A URL starting with a listed link returns false and loads in the WebView; any other
     * URL runs the browser action and returns true. Example: with entry "abc", "ABCdef" stays in
     * the WebView.
     */
    private fun handleInAppWebLink(url: String, action: BrowserAction): Boolean {
        var isWebLinked = false
        val target = url.lowercase(Locale.getDefault())
        val inAppWebLinks = urlRequest?.inAppWebLinkURLs
        if (inAppWebLinks != null) {
            for (weblink in inAppWebLinks) {
                if (target.startsWith(weblink.lowercase(Locale.getDefault()))) {
                    isWebLinked = true
                    break
                }
            }
        }

        if (!isWebLinked) {
            action.openBrowser()
            return true
        }
        return false
    }

    /**
     * Opens the value of the "url" query parameter with ACTION_VIEW; a missing or blank parameter
     * does nothing. Parse and launch exceptions are printed and swallowed, so the caller still
     * reports the URL as handled.
     */
    private fun handleToyOpenUrlScheme(url: String) {
        try {
            val parsed = Uri.parse(url)
            val embeddedUrl = parsed.getQueryParameter("url")
            if (embeddedUrl.isNullOrBlank()) return

            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(embeddedUrl))
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The prefix test is case-insensitive, but the original url is passed on, so the embedded
     * query value keeps its case. Any matching URL returns true, even when nothing was launched.
     */
    private fun handleToyScheme(url: String): Boolean {
        // Opens the URL given in the "url" query parameter of toy://webview/openurl? links
        val urlLowerCase = url.lowercase(Locale.getDefault())
        if(urlLowerCase.startsWith("toy://webview/openurl?")) {
            handleToyOpenUrlScheme(url)
            return true
        }
        return false
    }

    private fun handleURLScheme(url:String): Boolean {
        // The merge happens before the emptiness check, so actions supplied only by urlRequest
        // still count on the first call.
        urlRequest?.schemeActions?.let { schemeActions.putAll(it) }

        if (schemeActions.isEmpty()) return false

        val lowerCasedUrl = url.lowercase(Locale.getDefault())

        for (key in schemeActions.keys) {
            if (!lowerCasedUrl.startsWith(key.lowercase(Locale.getDefault()))) continue
            val schemeAction = schemeActions[key] ?: continue
            val schemeActionListener = schemeAction.schemeActionListener
            val dataParts = url.split("?")
            val data = if (dataParts.size >= 2) dataParts[1] else ""
            ToyLog.d(Web.WEB_VIEW, "Call scheme : $key / data : $data / action : $schemeActionListener")
            schemeActionListener.actionPerformed(key, data)
            return true
        }
        return false
    }

    /**
     * A prefix match on a web link sends the URL to an external ACTION_VIEW activity and returns
     * true even if the launch throws. With no list or no match, it returns false.
     */
    private fun handleWebLink(url: String): Boolean {
        val webLinkLists: List<String>? = urlRequest?.webLinkURLs
        if (!webLinkLists.isNullOrEmpty()) {
            val target = url.lowercase(Locale.getDefault())
            for (weblink in webLinkLists) {
                if (target.startsWith(weblink.lowercase(Locale.getDefault()))) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        ToyLog.d(Web.WEB_VIEW, "Exception occurred while startActivity :$e")
                        e.printStackTrace()
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Handle the given URL according to priority: supported scheme > inappweblink > WebLink > WebView > Other.
     */
    open fun handleUrl(url: String, action: BrowserAction): Boolean {
        // Blank URLs and about:blank are always left to the WebView.
        if (url.isBlank()) return false
        if (url.startsWith("about:blank")) return false

        // 1. Custom scheme 먼저 처리
        if (handleURLScheme(url)) return true
        if (handleToyScheme(url)) return true

        // 2. inappweblink 처리
        val inAppWebLinkURLs = urlRequest?.inAppWebLinkURLs
        return if (!inAppWebLinkURLs.isNullOrEmpty()) {
            handleInAppWebLink(url, action)
        } else {
            // 3. WebLink 처리
            if (handleWebLink(url)) return true

            // 4. URL이 http로 시작하면 WebView 내에서 처리
            if (url.startsWith("http")) return false

            // 5. Other: openBrowser 처리
            action.openBrowser()
            true
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Title and progress are read from the WebView at the moment the finish callback fires.
        ToyLog.dd("onPageFinished(). url : $url\ntitle:${view.title}\nprogress: ${view.progress}")

        // Forwards only the URL to the listener; the listener is optional.
        webViewListener?.onFinishedLoading(url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        ToyLog.dd("onPageStarted: $url\ntitle:${view.title}")

        webViewListener?.onStartedLoading(url)
    }

    /**
     * Only this deprecated error overload is overridden, so the error mapping below runs only
     * where the WebView invokes this form.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java", ReplaceWith("super.onReceivedError(view, errorCode, description, failingUrl)", "android.webkit.WebViewClient"))
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, url: String?) {
        super.onReceivedError(view, errorCode, description, url)
        this.onReceivedError(errorCode, description, url)
    }

    /**
     * HTTP status errors are only logged; they reach neither the listener nor the user.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        val errorCode: Int? = errorResponse?.statusCode
        val req = "${view?.url} , $errorCode"
        ToyLog.d(Web.WEB_VIEW, "onReceivedHttpError($req)")
    }

    /**
     * Both overloads delegate to shouldOverrideUrlLoadingImpl, so a subclass can override a single
     * place.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return shouldOverrideUrlLoadingImpl(view, url)
    }

    /**
     * A null or empty URL lets the WebView load normally. The BrowserAction built here captures
     * url and context and runs only when handleUrl decides to leave the WebView.
     */
    protected open fun shouldOverrideUrlLoadingImpl(view: WebView?, url: String?): Boolean {
        if (null == url || url.isEmpty()) return false
        return handleUrl(url, object : BrowserAction {
            override fun openBrowser() {
                if (url.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // Clearing the component and selector stops the URL from naming a
                            // specific target. Together with CATEGORY_BROWSABLE, this means only
                            // an activity that the system resolves as browsable can receive the
                            // intent.
                            intent.component = null
                            intent.selector = null
                            val packageManager = context.packageManager
                            // If no activity resolves, the browser_fallback_url extra is opened
                            // when it is present. Otherwise the market details page for the
                            // intent's package is opened, and an intent without a package ends
                            // silently.
                            val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            if (info != null) {
                                // The assignment replaces any flags parsed from the URI with
                                // NEW_TASK alone.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            } else {
                                val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                                if (intent.hasExtra("browser_fallback_url")) {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)))
                                } else {
                                    val packageName = intent.`package` ?: return
                                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                                    marketIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    context.startActivity(marketIntent)
                                }
                            }
                        }
                    } catch (e: URISyntaxException) {
                        // Parse failures and launch failures are logged and swallowed; handleUrl
                        // still returns true for this URL.
                        ToyLog.e(Web.WEB_VIEW, "parseUri exception:${e.message}")
                    } catch (e: Exception) {
                        ToyLog.e(Web.WEB_VIEW, "startActivity exception:${e.message}")
                    }
                } else {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // FLAG_ACTIVITY_NEW_TASK allows this launch even when context is not an
                        // Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        ToyLog.e(Web.WEB_VIEW, "Exception occurred while openBrowser :$e")
                    }
                }
            }
        })
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request lets the WebView load normally.
        if (request == null) return false

        val url = request.url.toString()
        return shouldOverrideUrlLoadingImpl(view, url)
    }

    /**
     * Translates a WebViewClient error code into an NXToyErrorCode and a short message, tells the
     * user, and then notifies the listener. message keeps the raw code and the WebView
     * description.
     */
    private fun onReceivedError(errorCode: Int, description: String?, url: String?) {
        ToyLog.d(Web.WEB_VIEW, "onReceivedError. errorCode $errorCode description $description url $url")

        val applicationContext = context.applicationContext
        val message = "Error Code : $errorCode, $description"

        // Example: ERROR_TIMEOUT maps to NETWORK_TIMEOUT with "Connection timed out", which is
        // shown as a toast further down.
        val (code, msg) = when (errorCode) {
            ERROR_UNSAFE_RESOURCE -> NXToyErrorCode.WEBVIEW_UNSAFE_RESOURCE.code to "Resource load was cancelled by Safe Browsing"
            ERROR_TOO_MANY_REQUESTS -> NXToyErrorCode.WEBVIEW_TOO_MANY_REQUESTS.code to "Too many requests during this load"
            ERROR_FILE_NOT_FOUND -> NXToyErrorCode.WEBVIEW_FILE_NOT_FOUND.code to "File not found"
            ERROR_FILE -> NXToyErrorCode.WEBVIEW_FILE_ERROR.code to "Generic file error"
            ERROR_BAD_URL -> NXToyErrorCode.WEBVIEW_BAD_URL.code to "Malformed URL"
            ERROR_FAILED_SSL_HANDSHAKE -> NXToyErrorCode.WEBVIEW_FAILED_SSL_HANDSHAKE.code to "Failed to perform SSL handshake"
            ERROR_UNSUPPORTED_SCHEME -> NXToyErrorCode.WEBVIEW_UNSUPPORTED_SCHEME.code to "Unsupported URI scheme"
            ERROR_REDIRECT_LOOP -> NXToyErrorCode.WEBVIEW_REDIRECT_LOOP.code to "Too many redirects"
            ERROR_TIMEOUT -> NXToyErrorCode.NETWORK_TIMEOUT.code to "Connection timed out"
            ERROR_IO -> NXToyErrorCode.WEBVIEW_IO_ERROR.code to "Failed to read or write to the server"
            ERROR_PROXY_AUTHENTICATION -> NXToyErrorCode.WEBVIEW_FAILED_PROXY_AUTHENTICATION.code to "User authentication failed on proxy"
            ERROR_AUTHENTICATION -> NXToyErrorCode.WEBVIEW_FAILED_AUTHENTICATION.code to "User authentication failed on server"
            ERROR_UNSUPPORTED_AUTH_SCHEME -> NXToyErrorCode.WEBVIEW_UNSUPPORTED_AUTH_SCHEME.code to "Unsupported authentication scheme (not basic or digest)"
            WebViewClient.ERROR_CONNECT,
            WebViewClient.ERROR_UNKNOWN -> NXToyErrorCode.INVALID_NETWORK.code to getWebViewClientErrorText(applicationContext, errorCode)
            WebViewClient.ERROR_HOST_LOOKUP -> {
                // The description text separates a disconnected device (NETWORK_UNAVAILABLE) from
                // other lookup failures (INVALID_NETWORK); both show the same localized text.
                if (description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    NXToyErrorCode.NETWORK_UNAVAILABLE.code to NUILocaleManager.getString(applicationContext, R.string.npres_check_network)
                } else {
                    NXToyErrorCode.INVALID_NETWORK.code to NUILocaleManager.getString(applicationContext, R.string.npres_check_network)
                }
            }
            else -> NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code to "Unknown Error"
        }

        // The failing URL travels as the Throwable's message.
        val error = NUIError(code, msg, message, Throwable(url))

        // Network-class codes get a short toast when the message is not blank; all other codes go
        // to a dialog.
        when (error.code) {
            NXToyErrorCode.INVALID_NETWORK.code,
            NXToyErrorCode.NETWORK_UNAVAILABLE.code,
            NXToyErrorCode.NETWORK_TIMEOUT.code -> {
                if (msg.isNotBlank()) {
                    NXToastUtil.show(applicationContext, msg, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                // Unmapped codes show the WebView's own description, and mapped codes show the
                // NUIError's message. The dialog is skipped when the chosen text is null or blank.
                val errorMessage = if (error.code == NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code) {
                    description
                } else {
                    error.message
                }

                if (!errorMessage.isNullOrBlank()) {
                    // The dialog is built with context, not applicationContext.
                    NUIAlertDialog(context).apply {
                        setMessage(errorMessage)
                        setPositiveButton(NUILocaleManager.getString(applicationContext, R.string.confirm), null)
                        show()
                    }
                }
            }
        }

        // The listener is notified for every code, after the toast or dialog.
        webViewListener?.onReceivedError(url, error)
    }
}
