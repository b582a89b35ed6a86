/*
 * Shared base for web dialogs. It hosts a stack of NUIWebView windows in webViewContainer, loads
 * the configured URL, and reacts to page, chrome-client and lifecycle events. createView sets the
 * owner activity, creates the first window, and calls initContent, which subclasses override to
 * build their layout before calling super; it then reads completionUrl. Page popups add windows on
 * top, and closeWindow removes the topmost one, dismissing the dialog when none remain. Back
 * presses check the completion URL, then page history, then the window stack. A shared scroll and
 * touch mechanism shows or hides the toolbar, and onDismiss cancels its pending job and notifies
 * closeListener.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import java.nio.charset.Charset
import java.util.Locale

import kotlin.math.abs

abstract class NUIWebDialogBase :
    NUIDialogBase(),
    NUIWebViewListener, NUIWebChromeClientDelegate, NUIWebChromeClientContainerChecker,
    NUIProgressView<NUIProgressBar> {
    /**
     * Raw screen position of the last ACTION_DOWN, used by touchListener to measure drag distance.
     */
    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * Lowercased, query-free prefix copied from webInfo after initContent; any page URL starting
     * with it counts as finished.
     */
    private var completionUrl: String? = null
    lateinit var webInfo: NUIWebInfo
    protected val pageServerUrl by lazy {
        NXPApplicationConfigManager
            .getInstance()
            .getServerURL(
                NXPApplicationConfigInterface.ServerType.Page,
            )
    }

    /**
     * WebViewTimer Enabled.
     */
    private val enableWebViewTimer by lazy {
        NXPApplicationConfigManager.getInstance().webViewTimerEnabled
    }

    /**
     * Passed to closeListener together with the screen name when the dialog is dismissed.
     */
    open val requestTag: Int = NXToyRequestTag.CloseWeb.value

    var backButton: View? = null
    var closeButton: View? = null
    var toolbar: LinearLayout? = null
    var titleView: TextView? = null
    open var webViewContainer: FrameLayout? = null
    private var closeListener: ((String, Int) -> Unit)? = null

    fun setCloseListener(closeListener: ((String, Int) -> Unit)?) {
        this.closeListener = closeListener
    }
    /**
     * Starts with the metadata interface. createWindow attaches the list when a window is created,
     * so an interface added later only reaches windows created after it.
     */
    private val javascriptInterfaces by lazy {
        mutableListOf<NUIWebJavascriptInterface>(NUIMetaInfoInterface())
    }
    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    protected val toyHeader = mutableMapOf<String, String>().apply {
        // Built once at construction from the current locale, with underscores turned into
        // hyphens, e.g. "en_US" becomes "en-US".
        put("x-toy-locale", NUILocaleManager.getLocale().getLocaleCode().replace("_", "-"))
        put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().serviceClientId)
    }.toMap()

    open lateinit var currentWebView: NUIWebView
    open val managedViewIdList: List<Int>? = emptyList()

    abstract fun getScreenName(): String

    /**
     * A single client instance is shared by every window; createWindow reassigns its schemeActions
     * and listener each time.
     */
    private val webViewClient: NUIWebViewClient by lazy {
        getWebViewClient()
    }

    internal open fun getWebViewClient(): NUIWebViewClient {
        return NUIWebViewClient(activity)
    }

    /**
     * For in-sign SSO, the URL is wrapped with the valid session's token (empty when there is no
     * valid session) and the stored locale; without webInfo the URL is empty.
     */
    protected fun getUrl(): String =
        if (::webInfo.isInitialized && webInfo.inSignSSO) {
            NXPStringUtil.createInSignSSOUrlString(
                NXToySessionManager.getInstance().validSession?.nptoken ?: "",
                webInfo.url,
                NXToyCommonPreferenceController.getInstance().locale,
            )
        } else {
            ::webInfo.isInitialized.let { if (it) webInfo.url else "" }
        }

    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
    }

    protected fun getPostData(): String? {
        return if (::webInfo.isInitialized) webInfo.postData else ""
    }

    protected fun getHeaders(): Map<String, String>? {
        if (!::webInfo.isInitialized) return null
        if (webInfo.isEventWeb) {
            // For event pages, the session headers are merged into webInfo.headers itself, so
            // repeated calls write into the same map; when headers is null nothing is added and
            // null is returned.
            webInfo.headers?.putAll(getEventToyHeader())
        }
        return webInfo.headers
    }

    /**
     * Missing session values become empty strings; the os header has the form "Android_" plus the
     * release string.
     */
    private fun getEventToyHeader(): Map<String, String> {
        val session = NXToySessionManager.getInstance().session
        return mutableMapOf<String, String>(
            "x-toy-npsn" to (session?.userId ?: ""),
            "x-toy-nptoken" to (session?.nptoken ?: ""),
            "x-toy-npacode" to (session?.npaCode ?: ""),
            "x-toy-country" to NUILocaleManager.getCountry().countryCode,
            "x-toy-language" to NUILocaleManager.getLocale().getLocaleCode(),
            "x-toy-os" to ("Android_" + Build.VERSION.RELEASE),
        ).toMap()
    }

    private fun isCompletionUrl(url: String?): Boolean =
        if (url.isNullOrBlank() || completionUrl.isNullOrBlank()) {
            false
        } else {
            url.lowercase(Locale.getDefault()).startsWith(completionUrl ?: "")
        }

    protected fun setHeaderButtonClickListener() {
        backButton?.setOnClickListener {
            onBackPressed()
        }
        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Tears down the topmost window. Then it either dismisses the dialog, when the container is
     * missing or empty, or makes the new last child current and refreshes the back button and
     * title. Any exception is printed and swallowed.
     */
    override fun closeWindow() {
        if (!::currentWebView.isInitialized) return
        try {
            currentWebView.apply {
                stopLoading()
                load("about:blank")
                clearCache(true)
                destroyDrawingCache()
                removeJavascriptInterface(GALLERY_INTERFACE_NAME)
                removeJavascriptInterface(META_INFO_INTERFACE_NAME)
                destroy()
                removeAllViews()
            }
            webViewContainer?.removeView(currentWebView)
            lastScrollY = 0
            job?.cancel()
            job = null
            if (webViewContainer == null || webViewContainer?.childCount == 0) {
                dismiss()
            } else {
                // The last child is the most recently added window and is assumed to be an
                // NUIWebView.
                currentWebView = webViewContainer!!.getChild()
                checkCanGoBack(currentWebView.url ?: "", currentWebView)
                setTitle(currentWebView.webView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View? {
        val dialog = dialog
        // The owner activity must be set before initContent so that Dialog.binding can inflate;
        // completionUrl is read only after initContent has normalized it.
        dialog!!.setOwnerActivity(activity)
        currentWebView = createWindow()
        initContent(dialog)
        completionUrl = webInfo.completionUrl
        return view
    }

    override fun createWindow(): NUIWebView {
        // Each window gets the shared client and points its chrome delegate here, so popups,
        // window closes and custom views come back to this dialog.
        val newNUIWebView = NUIWebView(activity).apply {
            val client = this@NUIWebDialogBase.webViewClient.apply {
                this.schemeActions = this@NUIWebDialogBase.schemeActions
                webViewListener = this@NUIWebDialogBase
            }
            webViewClient = client
            chromeClient.delegate = this@NUIWebDialogBase
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }
        javascriptInterfaces.forEach {
            newNUIWebView.addJavascriptInterface(it)
        }
        // The container is still null on the first call from createView, so the subclass adds that
        // first window itself in initContent.
        webViewContainer?.addView(newNUIWebView)
        currentWebView = newNUIWebView
        return newNUIWebView
    }

    /**
     * NUIWebChromeClient uses this to drop JavaScript alerts once onDismiss has set the flag.
     */
    override fun didDismiss() = didDismiss

    fun evaluateJavascript(script: String) {
        if (script.isEmpty()) {
            ToyLog.d(Web.WEB_VIEW, "failed evaluate javascript. script is null.")
            return
        }

        if (!::currentWebView.isInitialized) return

        // Evaluation is posted to the view's message queue, and the result is only logged.
        currentWebView.post {
            currentWebView.webView.evaluateJavascript(script) { result ->
                ToyLog.d(Web.WEB_VIEW, "evaluateJavascript resultCallback:$result")
            }
        }
    }

    open fun initContent(dialog: Dialog) {
        try {
            webInfo.completionUrl = webInfo.completionUrl?.split("?")?.get(0)?.lowercase()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val newUrl = getUrl()
        loadURL(newUrl)
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
        )
        setHeaderButtonClickListener()
    }

    internal fun isWebInfoInitialized(): Boolean {
        return ::webInfo.isInitialized
    }

    /**
     * Three request paths: event pages load with the merged session headers; a non-empty postData
     * is sent as a UTF-8 POST body; otherwise a GET is made, with webInfo.headers when there are
     * any. Returns silently if the window or webInfo is not ready.
     */
    open fun loadURL(url: String) {
        ToyLog.dd("Web dialog load url. url:$url")

        if (!::currentWebView.isInitialized) return
        if (!::webInfo.isInitialized) return

        if (webInfo.isEventWeb) {
            val request = NUIWebURLRequest(url).apply {
                requestHeader = getHeaders()
            }
            currentWebView.load(request)
            return
        }

        val postData = getPostData()
        if (postData != null && postData.isNotEmpty()) {
            val data = getPostData() ?: "{}"
            val convert = data.toByteArray(Charset.forName("UTF-8"))
            currentWebView.postUrl(url, convert)
        } else {
            if (webInfo.headers.isNullOrEmpty()) {
                val request = NUIWebURLRequest(url)
                currentWebView.load(request)
            } else {
                val request = NUIWebURLRequest(url).apply {
                    requestHeader = webInfo.headers
                }
                currentWebView.load(request)
            }
        }
    }

    override fun onBackPressed() {
        hideProgress()
        if (!::currentWebView.isInitialized) return
        // The order matters: a completion page dismisses outright, then page history is tried,
        // then the window stack. With a single window, closeWindow empties the container and so
        // dismisses the dialog.
        if (isCompletionUrl(currentWebView.url)) {
            dismiss()
            return
        }
        if (currentWebView.canGoBack()) {
            currentWebView.goBack()
        } else if ((webViewContainer?.childCount ?: 0) > 0) {
            closeWindow()
        } else {
            dismiss()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        // On destroy the container is emptied, and the two built-in interface names are removed
        // from the current WebView.
        if (webViewContainer != null && webViewContainer?.childCount != 0) {
            webViewContainer?.removeAllViews()
        }

        if (!::currentWebView.isInitialized) return

        currentWebView.webView.apply {
            removeJavascriptInterface(GALLERY_INTERFACE_NAME)
            removeJavascriptInterface(META_INFO_INTERFACE_NAME)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::currentWebView.isInitialized) {
            // Removes every interface registered through addJavascriptInterface by its own name.
            javascriptInterfaces.forEach {
                currentWebView.removeJavascriptInterface(it.name)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The toolbar check is stopped first; closeListener runs before the didDismiss flag is
        // set.
        lastScrollY = 0
        job?.cancel()
        job = null

        closeListener?.invoke(getScreenName(), requestTag)
        didDismiss = true
    }

    override fun onFinishedLoading(newURL: String?) {
        if (!::currentWebView.isInitialized) return

        hideProgress()
        // After each page finishes, the title and the back button are refreshed for the current
        // window.
        setTitle(currentWebView.webView)
        checkCanGoBack(newURL ?: "", currentWebView)
    }

    open fun checkCanGoBack(url: String, view: NUIWebView) {
        backButton?.apply {
            // Hidden on a completion page or when webInfo hides it; otherwise visible when more
            // than one window is stacked or the view has history.
            visibility = if (isCompletionUrl(url) || webInfo.backButtonHidden) {
                View.INVISIBLE
            } else {
                if ((webViewContainer?.childCount ?: 0) > 1 || view.canGoBack()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }
    }

    override fun onHideCustomView(
        view: View,
        callback: WebChromeClient.CustomViewCallback?,
    ) {
        // Reverses onShowCustomView: the window is shown again and the fullscreen view is removed
        // from the root FrameLayout.
        currentWebView.visibility = View.VISIBLE
        (webViewContainer?.rootView as? FrameLayout)?.removeView(view)
    }

    @Deprecated("Deprecated in Java")
    override fun onPause() {
        super.onPause()
        if (!::currentWebView.isInitialized) return
        // Timers pause only when the config enables it; WebView.pauseTimers applies to every
        // WebView in the process, not just this one.
        if (enableWebViewTimer) currentWebView.webView.pauseTimers()
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        if (!::currentWebView.isInitialized) return
        if (enableWebViewTimer) currentWebView.webView.resumeTimers()
    }

    override fun onShowCustomView(
        view: View,
        callback: WebChromeClient.CustomViewCallback?,
    ) {
        // Hides the current window and lays the custom view over the whole root view; if the root
        // is not a FrameLayout, the view is never added.
        currentWebView.visibility = View.GONE
        (webViewContainer?.rootView as? FrameLayout)?.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun onStartedLoading(newURL: String?) {
        showProgress()
    }

    override fun onReceivedError(
        newURL: String?,
        error: NUIError?,
    ) {
    }

    internal fun setTitle(webView: WebView?) {
        // A non-empty webInfo.title takes precedence over the page's own title.
        if (::webInfo.isInitialized && !webInfo.title.isNullOrEmpty()) {
            titleView?.text = webInfo.title
        } else {
            titleView?.text = webView?.title
        }
    }

    override val progressView: NUIProgressBar
        get() = currentWebView.progressBar

    override fun showProgress() {
        super<NUIProgressView>.showProgress()
    }

    override fun hideProgress() {
        super<NUIProgressView>.hideProgress()
    }

    override fun isShowingProgress(): Boolean {
        return super<NUIProgressView>.isShowingProgress()
    }

    companion object {
        private const val GALLERY_INTERFACE_NAME = "Android"
        private const val META_INFO_INTERFACE_NAME = "npaInfo"
        protected const val KEY_URL: String = "url"
        protected const val KEY_TITLE: String = "title"

        protected const val KEY_WEB_INFO: String = "web_info"
    }

    /**
     * lastScrollY and job are shared with the subclass and reset whenever windows change or the
     * dialog is dismissed.
     */
    var lastScrollY = 0
    var job: Job? = null
    private val scrollCheckDelay = 100L // 0.1 sec

    /**
     * Debounces scrolling: each event stores the position and restarts a 100 ms job, and the
     * toolbar is shown only if the view still sits at the top when the job runs. For example,
     * scrolling to 0 and stopping shows it after 100 ms, while 0 followed by 30 cancels the job
     * and leaves lastScrollY at 30.
     */
    internal fun onToolbarVisibleChange(scrollY: Int) {
        if (!::currentWebView.isInitialized) return

        lastScrollY = scrollY
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(scrollCheckDelay)
            if (currentWebView.webView.scrollY == lastScrollY && lastScrollY == 0) {
                showToolbar(true)
            }
        }
    }

    /**
     * Consumes toolbar touches and forwards them as a click.
     */
    @JvmField
    protected val toolbarTouchListener = View.OnTouchListener { view, _ ->
        view.performClick()

        // Returning true consumes every toolbar touch after turning it into a click.
        true
    }

    /**
     * Shows or hides the toolbar on a vertical drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmField
    protected val touchListener = View.OnTouchListener { _, event ->
        if (toolbar == null) return@OnTouchListener false

        // Returns false so the WebView still scrolls. Only vertical-dominant drags over 10 px
        // count: dragging down shows the toolbar and dragging up hides it. For example, a
        // down-press at y=500 moved to 520 with dx 3 shows it, while moving to 480 hides it.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.rawY
                mDownX = event.rawX
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - mDownY
                val dx = event.rawX - mDownX

                val absX = abs(dx)
                val absY = abs(dy)

                if (absX < absY) {
                    if (absY > 10F) {
                        showToolbar(dy > 0)
                    }
                }
            }
        }
        false
    }

    protected fun showToolbar(show: Boolean) {
        toolbar?.apply {
            visibility = if (show) View.VISIBLE else View.GONE

            // New params replace the container's on every call: pinned to the parent at top, start
            // and end, with its bottom tied to the toolbar's top only while the toolbar is
            // visible.
            val params = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                topToTop = 0
                startToStart = 0
                endToEnd = 0
                bottomToTop = when (visibility == View.VISIBLE) {
                    true -> id
                    else -> 0
                }
            }
            webViewContainer?.layoutParams = params
        }
    }

    /**
     * Exposed to pages under the npaInfo name; getMetaInfo returns a JSON string with os, device
     * and sdk fields, or "{}" if building it throws JSONException.
     */
    private class NUIMetaInfoInterface : NUIWebJavascriptInterface {
        override val name = META_INFO_INTERFACE_NAME

        @JavascriptInterface
        fun getMetaInfo(): String {
            return try {
                JSONObject().apply {
                    put("os", "Android ${Build.VERSION.RELEASE}")
                    put("device", Build.MODEL)
                    put("sdk", "1.6.18")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONObject()
            }.toString()
        }
    }
}

/**
 * The top of the window stack is the last-added child.
 */
private fun FrameLayout.getChild(): NUIWebView = getChildAt(childCount - 1) as NUIWebView
