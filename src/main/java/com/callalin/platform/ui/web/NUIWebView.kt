/*
 * Hosts a WebView and a full-size progress bar in one FrameLayout, and passes navigation, cache,
 * timer and JavaScript-bridge calls through to that WebView. Properties are set up in the order
 * they are declared, so both clients exist before the WebView is built and configured by
 * initWebView. Changing the client or listener properties updates the live WebView too. Every load
 * goes through load(request), which stores the request on the client before the page starts.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import kotlin.jvm.JvmOverloads

@Suppress("unused")
open class NUIWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Allow remote WebView debugging when the toy controller app is present
        val isinstalled = NXPackageUtil.isToyControllerAppInstalled(context.packageManager)
        // WebView.setWebContentsDebuggingEnabled applies to the whole process, and nothing in this
        // class ever turns it off again.
        if (isinstalled) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * The config value is read only once, on the first onPause or onResume call.
     */
    private val enableWebViewTimer: Boolean by lazy {
        NXPApplicationConfigManager.getInstance().webViewTimerEnabled
    }

    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf()
    }

    /**
     * The bar starts hidden and fills the whole frame, so when shown it covers the page; it is
     * created when the second init block adds it.
     */
    internal val progressBar: NUIProgressBar by lazy {
        NUIProgressBar(context).also {
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            it.visibility = GONE
        }
    }

    /**
     * This initial value does not run the setter, which is needed because webView is not set up
     * yet; initWebView attaches the client instead.
     */
    open var webViewClient: NUIWebViewClient = NUIWebViewClient(context)
        set(value) {
            field = value
            webView.webViewClient = value
        }

    /**
     * Construction throws NullPointerException when the context does not lead to an Activity, for
     * example an application context.
     */
    internal open var chromeClient: NUIWebChromeClient = NUIWebChromeClient(getActivity()!!)
        set(value) {
            field = value
            webView.webChromeClient = value
        }

    /**
     * This must stay declared after both clients, because initWebView reads them; moved above
     * them, it would find them uninitialized.
     */
    var webView: WebView = WebView(context).also {
        initWebView(it)
        it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    var webViewListener: NUIWebViewListener? = null
        set(value) {
            // Stores the listener on the current client and sets that client on the WebView again,
            // so a client assigned later keeps the listener.
            field = value
            webViewClient.webViewListener = field
            webView.webViewClient = webViewClient
        }

    init {
        this.addView(webView)
        this.addView(progressBar)
        // The bar is added last and also brought to front, so it is drawn above the WebView.
        this.progressBar.bringToFront()
    }


    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        // The interface is kept in javascriptInterfaces and also bound under its name, so a page
        // calls it through that name.
        javascriptInterfaces.add(javascriptInterface)
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.name)
    }

    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    fun destroy() {
        webView.destroy()
    }

    protected fun getActivity(): Activity? {
        var context: Context? = context
        // Walks down the wrapper chain, for example from a theme wrapper to the Activity inside
        // it; it returns null when the chain ends at a context that is not an Activity.
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        return context as? Activity
    }

    val url: String?
        get() = webView.url

    fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // With no history left, the chrome client's delegate is asked to close the window; a
            // null delegate makes this do nothing.
            chromeClient.delegate?.closeWindow()
        }
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    internal open fun initWebView(webView: WebView) {
        val webSettings = webView.settings
        webSettings.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            userAgentString = userAgentString + " GSSDK-Android/1.6.18"
        }

        webView.run {
            webViewClient = this@NUIWebView.webViewClient
            webChromeClient = this@NUIWebView.chromeClient
            // Downloads are not saved by this view; the URL is handed to a VIEW intent, and any
            // exception, such as having no app that can handle it, is logged and ignored.
            setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    getActivity()?.let {
                        it.startActivity(intent)
                    }
                } catch (e: Exception) {
                    ToyLog.dd("Exception occurred while in download link : $e")
                    e.printStackTrace()
                }
            }

            // During construction the list is still empty, so this loop binds interfaces only when
            // initWebView is called again.
            javascriptInterfaces.forEach {
                addJavascriptInterface(it, it.name)
            }
        }
    }

    fun load(url: String) {
        if (url.isNotEmpty()) {
            load(NUIWebURLRequest(url))
        }
    }

    fun load(request: NUIWebURLRequest) {
        val url = request.url
        if (url.isEmpty()) return

        val webView = webView
        val webViewClient = webViewClient

        // The request is stored on the client before loading, so the client's callbacks for this
        // navigation can read it.
        webViewClient.urlRequest = request
        webView.webViewClient = webViewClient
        val requestHeader = request.requestHeader
        val postData = request.postData
        // A non-empty body is posted; else a null or empty header map falls back to the plain
        // loadUrl overload.
        if (!postData.isNullOrEmpty()) {
            // With a body present, the headers are ignored; postData "a=1" is sent as its UTF-8
            // bytes.
            webView.postUrl(url, postData.toByteArray(Charsets.UTF_8))
        } else if (requestHeader.isNullOrEmpty()) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(url, requestHeader)
        }
    }

    fun onPause() {
        if (enableWebViewTimer) {
            // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
            // process, not just this one.
            webView.pauseTimers()
        }
    }

    fun onResume() {
        if (enableWebViewTimer) {
            webView.resumeTimers()
        }
    }

    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    fun refresh() {
        webView.reload()
    }

    fun reload() {
        webView.reload()
    }

    fun removeJavascriptInterface(interfaceName: String) {
        // Only the WebView binding is removed; javascriptInterfaces still holds the entry.
        webView.removeJavascriptInterface(interfaceName)
    }

    fun stopLoading() {
        webView.stopLoading()
    }
}
