/*
 * Wraps one NUIInAppWeb that is created at construction, passes it the margin and tag settings,
 * and turns its loading, error and close callbacks into NXPToyWebResult and NXToyCloseResult
 * objects tagged with the in-app web request tag. Callers register Kotlin lambdas through the
 * setters. The inner NUIWebViewListener reads the current lambda at each callback, so a listener
 * set after show still receives later events. Requests given as GSInAppWebRequestInfo are
 * converted to NUIWebURLRequest before load or show.
 */
package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

/**
 * in-app-web 관리 클래스 입니다.
 * 웹뷰를 열어서 브라우저 컨텐츠를 보여줍니다.
 *
 * @property tag  웹 설정과 닫기 결과에 사용할 태그 입니다. 지정하지 않으면 DefaultWeb 로 진행됩니다.
 * @constructor marginSetting 으로 웹뷰에서 사용될 margin 을 설정합니다.
 *
 */
class GSInAppWeb @JvmOverloads constructor(
    marginSetting: Rect = Rect(0, 0, 0, 0),
    val tag: String = "DefaultWeb"
) {
    /**
     * Nullable vars; while one is null, the matching callback does nothing.
     */
    private var finishedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var receivedErrorListener: ((NXPToyWebResult) -> Unit)? = null
    private var startedLoadingListener: ((NXPToyWebResult) -> Unit)? = null

    /**
     * Built once, and the listener is attached inside apply, so events are forwarded from the very
     * first load.
     */
    private val nuiInAppWeb : NUIInAppWeb = run {
        NUIInAppWeb()
            .apply {
                this.webSettings = NUIWebSettings(marginSetting, tag)
                setWebListener(this)
            }
    }

    private fun setWebListener(webView: NUIInAppWeb) {
        webView.webViewListener = object : NUIWebViewListener {
            override fun onFinishedLoading(url: String?) {
                finishedLoadingListener?.invoke(
                    NXPToyWebResult().apply {
                        result.url = url
                        requestTag = NXToyRequestTag.InAppWebView.value
                    }
                )
            }

            // A missing error falls back to code 0 with an empty message and detail, so the
            // listener still gets a non-null result.
            override fun onReceivedError(url: String?, e: NUIError?) {
                receivedErrorListener?.invoke(
                    NXPToyWebResult(
                        e?.code ?: 0,
                        e?.message ?: "",
                        e?.detail ?: "",
                        NXToyRequestTag.InAppWebView.value
                    ).apply {
                        result.url = url
                    }
                )

            }

            override fun onStartedLoading(url: String?) {
                startedLoadingListener?.invoke(
                    NXPToyWebResult().apply {
                        result.url = url
                        requestTag = NXToyRequestTag.InAppWebView.value
                    }
                )
            }

        }
    }

    /**
     * The setter replaces the whole settings object and keeps the constructor tag; the getter
     * reads the margins from the current settings.
     */
    var marginSetting : Rect
        get() = nuiInAppWeb.webSettings.margins
        set(newSetting) {
            nuiInAppWeb.webSettings = NUIWebSettings(newSetting, tag)
        }

    fun canGoBack() : Boolean = nuiInAppWeb.canGoBack()

    fun goBack() {
        nuiInAppWeb.goBack()
    }

    fun setOnStartedLoadingListener(startedLoadingListener: ((NXPToyWebResult) -> Unit)?) {
        this.startedLoadingListener = startedLoadingListener
    }

    fun setOnFinishedLoadingListener(finishedLoadingListener: ((NXPToyWebResult) -> Unit)?) {
        this.finishedLoadingListener = finishedLoadingListener
    }

    fun setOnReceivedErrorListener(receivedErrorListener: ((NXPToyWebResult) -> Unit)?) {
        this.receivedErrorListener = receivedErrorListener
    }

    /**
     * Each call replaces the earlier close callback; with null, a close still triggers the
     * callback but notifies nobody.
     */
    fun setOnCloseListener(listener : NPCloseListener?) {
        nuiInAppWeb.closeListener = {
            listener?.onClose(
                NXToyCloseResult().apply {
                    // screenName carries the tag, for example DefaultWeb when none was given.
                    screenName = tag
                    requestTag = NXToyRequestTag.InAppWebView.value
                }
            )
        }
    }

    fun load(url: String) {
        load(GSInAppWebRequestInfo(url))
    }

    fun load(request: GSInAppWebRequestInfo) {
        nuiInAppWeb.load(request.toNuiWebUrlRequest())
    }

    /**
     * This overload passes the string straight through, so no headers, post data, scheme actions
     * or link lists apply.
     */
    fun show(activity: Activity, url: String) {
        nuiInAppWeb.show(activity, url)
    }

    fun show(activity: Activity, request: GSInAppWebRequestInfo) {
        nuiInAppWeb.show(activity, request.toNuiWebUrlRequest())
    }

    fun close() {
        nuiInAppWeb.close()
    }

    /**
     * Copies the headers and post data, wraps each scheme lambda in a NUIWebSchemeActionListener
     * keyed by its scheme string, and adds both link lists in list order.
     */
    private fun GSInAppWebRequestInfo.toNuiWebUrlRequest() : NUIWebURLRequest {
        return NUIWebURLRequest(url).apply {
            requestHeader = this@toNuiWebUrlRequest.requestHeader
            postData = this@toNuiWebUrlRequest.postData
            this@toNuiWebUrlRequest.schemeActions.forEach {
                putSchemeAction(it.key, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        it.value.invoke(scheme, schemeData)
                    }
                })
            }
            this@toNuiWebUrlRequest.webLinkURLs.forEach {
                addWebLinkURL(it)
            }
            this@toNuiWebUrlRequest.inAppWebLinkURLs.forEach {
                addInAppWebLinkURL(it)
            }
        }
    }
}
