/*
 * Wraps a GSInAppWeb behind null-tolerant entry points that take and return JSON strings. Callers
 * typically create a web from a settings string, attach listeners, then show or load a page. Most
 * functions do nothing and return Unit when the web is null, and canGoBack then returns false.
 * JSON parse failures are caught by runCatching and replaced with defaults: a plain GSInAppWeb,
 * unchanged margins, "{}", or an about:blank request.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings
import kr.co.callalin.npaccount.web.listener.GSWebListener

object GSWebJNISupport {
    /**
     * 웹 view 인스턴스 생성
     */
    fun create(webSettingsStr: String): GSInAppWeb {
        // An empty string, a parse exception or a null parse result all fall through to the
        // no-argument GSInAppWeb(). For example, "" is dropped by takeIf and never reaches the
        // parser.
        return webSettingsStr.takeIf {
            it.isNotEmpty()
        }?.runCatching {
            NXPJsonUtil.fromObject<NXPWebSettings>(this)
        }?.getOrNull()?.let {
            GSInAppWeb(it.margins, it.tag)
        } ?: GSInAppWeb()
    }

    /**
     * 웹뷰 마진을 설정함
     */
    fun setWebSettings(
        web: GSInAppWeb?,
        webSettings: String?,
    ): Unit =
        web?.let {
            runCatching {
                // A null input becomes an empty JSON string before parsing. The !! turns a null
                // parse result into an exception that runCatching absorbs, so marginSetting is
                // left untouched. The trailing let and elvis discard the Result and yield Unit.
                val settings = NXPJsonUtil.fromObject<NXPWebSettings>(webSettings.orEmptyJsonString())!!
                it.marginSetting = settings.margins
            }
        }?.let {}
            ?: Unit

    /**
     * 웹뷰 마진과 태그 설정값
     */
    fun getWebSettings(web: GSInAppWeb?): String =
        web?.let {
            // If serialization throws, getOrNull gives null and the elvis returns "{}", the same
            // value a null web gets.
            runCatching {
                val settings = NXPWebSettings()
                settings.margins = it.marginSetting
                settings.tag = it.tag
                NXPJsonUtil.toJsonString(settings).orEmptyJsonString()
            }.getOrNull()
        } ?: "{}"

    /**
     * web view 를 화면에서 사라지게 함
     */
    fun close(web: GSInAppWeb?) = web?.close() ?: Unit

    /**
     * open web by url string
     */
    fun showWithUrl(
        web: GSInAppWeb?,
        activity: Activity,
        url: String? = "about:blank",
    ) = web?.also { showWithRequest(it, activity, GSInAppWebRequestInfo(url ?: "about:blank")) }?.let {} ?: Unit

    /**
     * open web by request string
     */
    fun showWithRequest(
        web: GSInAppWeb?,
        activity: Activity,
        requestInfoString: String?,
        schemeActionListener: NXPWebSchemeActionListener?,
    ) {
        val requestInfo =
            requestInfoString
                ?.takeIf {
                    it.isNotEmpty()
                }?.runCatching {
                    NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(this).also {
                        it?.run {
                            // The parsed handlers are overwritten in place, which needs a mutable
                            // map. If setValue throws, runCatching makes the whole request null,
                            // and the web then shows about:blank.
                            val actions = schemeActions as MutableMap?
                            if (actions != null && schemeActionListener != null) {
                                // Each scheme key is kept, but its handler becomes a lambda that
                                // forwards to the single listener. With a null listener, the
                                // handlers from the JSON are kept.
                                actions.entries.forEach { entry ->
                                    entry.setValue { scheme, schemeData ->
                                        schemeActionListener.actionPerformed(scheme, schemeData)
                                    }
                                }
                            }
                        }
                    }
                }?.getOrNull()
        // A null, empty or unparsable request string opens about:blank instead of skipping the
        // show.
        web?.also { showWithRequest(it, activity, requestInfo ?: GSInAppWebRequestInfo("about:blank")) }
    }

    /**
     * This private overload is picked because its argument type is GSInAppWebRequestInfo rather
     * than String. It is the single path through which every public show call reaches web.show.
     */
    private fun showWithRequest(
        web: GSInAppWeb,
        activity: Activity,
        requestInfo: GSInAppWebRequestInfo,
    ) = web.show(activity, requestInfo)

    /**
     * load web by url string
     * view 에 url 을 로드한 것만으로는 화면이 출력되지 않음
     */
    fun loadUrl(
        web: GSInAppWeb?,
        url: String? = "",
    ) = web?.also { loadWithRequest(it, GSInAppWebRequestInfo(url ?: "")) }?.let {} ?: Unit

    /**
     * load web by request string
     * view 에 request 를 로드한 것만으로는 화면이 출력되지 않음
     */
    fun loadRequest(
        web: GSInAppWeb?,
        requestInfoString: String? = "{}",
        schemeActionListener: NXPWebSchemeActionListener? = null,
    ) {
        // Unlike showWithRequest, an empty string is not filtered out and goes to the parser. Any
        // failure or null result still ends in an about:blank request.
        val requestInfo =
            requestInfoString
                ?.runCatching {
                    NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(this).also {
                        it?.run {
                            val actions = schemeActions as MutableMap?
                            if (actions != null && schemeActionListener != null) {
                                actions.entries.forEach { entry ->
                                    entry.setValue { scheme, schemeData ->
                                        schemeActionListener.actionPerformed(scheme, schemeData)
                                    }
                                }
                            }
                        }
                    }
                }?.getOrNull()
        web?.also { loadWithRequest(it, requestInfo ?: GSInAppWebRequestInfo("about:blank")) }
    }

    /**
     * Only loads; it does not display. Note that loadUrl with a null url builds a request from "",
     * while showWithUrl uses about:blank.
     */
    private fun loadWithRequest(
        web: GSInAppWeb,
        requestInfo: GSInAppWebRequestInfo,
    ) = web.load(requestInfo)

    /**
     * add close listener
     */
    fun setCloseListener(
        web: GSInAppWeb?,
        listener: NPCloseListener?,
    ): Unit = web?.also { it.setOnCloseListener(listener) }?.let {} ?: Unit

    /**
     * add will load listener
     */
    fun setOnStartedLoadingListener(
        web: GSInAppWeb?,
        listener: GSWebListener?,
    ): Unit =
        web?.also {
            // Here it is the value passed to the callback, not the web. A callback is registered
            // even when listener is null, and it then ignores results.
            it.setOnStartedLoadingListener {
                listener?.onResult(it)
            }
        }?.let {} ?: Unit

    /**
     * add error listener
     */
    fun setOnReceivedErrorListener(
        web: GSInAppWeb?,
        listener: GSWebListener?,
    ): Unit =
        web?.also {
            // Same wrapping as the started-loading listener: error values go to the optional
            // GSWebListener.
            it.setOnReceivedErrorListener {
                listener?.onResult(it)
            }
        }?.let {} ?: Unit

    /**
     * add did load listener
     */
    fun setOnFinishedLoadingListener(
        web: GSInAppWeb?,
        listener: GSWebListener?,
    ): Unit =
        web?.also {
            // Finished-loading values reach the same kind of listener. A null listener still
            // registers a no-op callback.
            it.setOnFinishedLoadingListener {
                listener?.onResult(it)
            }
        }?.let {} ?: Unit

    /**
     * 히스토리 중 이전 가능한 경우 뒤로 이동함
     */
    fun goBack(web: GSInAppWeb?) = web?.goBack() ?: Unit

    /**
     * 히스토리 중 이전 가능 여부에 대한 값
     */
    fun canGoBack(web: GSInAppWeb?) = web?.canGoBack() ?: false
}
