package com.callalin.platform.ui.web

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.platform.ui.board.NUIINAppWebScreenAction
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The in-app web view that [NUIInAppWeb] adds over the activity's content: it runs the actions its
 * owner sends (load, back, margins, close) and reports page events back to the owner's listener.
 */
class NUIInAppWebFragment : Fragment(), NUIWebViewListener {

    private lateinit var inAppWeb: NUIInAppWeb
    private var webView: NUIWebView? = null
    private var job: Job? = null

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!::inAppWeb.isInitialized) {
            // Recreated by the system without an owner: nothing to show, so take this fragment away.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return View(activity)
        }
        val view = NUIWebView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webViewListener = this@NUIInAppWebFragment
        }
        webView = view
        applySettings(inAppWeb.webSettings)
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::inAppWeb.isInitialized) return
        job = MainScope().launch {
            // Back to IDLE once handled, so the StateFlow takes the same action (another back, the same URL) again.
            inAppWeb.screenActionFlow.collect { handle(it); inAppWeb.screenActionFlow.compareAndSet(it, NUIINAppWebScreenAction.IDLE) }
        }
    }

    private fun handle(action: NUIINAppWebScreenAction) {
        val view = webView ?: return
        when (action) {
            is NUIINAppWebScreenAction.LOAD -> view.load(action.request)
            is NUIINAppWebScreenAction.SETTING -> applySettings(action.settings)
            NUIINAppWebScreenAction.REFRESH -> view.refresh()
            NUIINAppWebScreenAction.GO_BACK -> view.goBack()
            NUIINAppWebScreenAction.CLOSE -> close()
            NUIINAppWebScreenAction.IDLE -> Unit
        }
    }

    private fun applySettings(settings: NUIWebSettings) {
        val view = webView ?: return
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
            settings.margins.left, settings.margins.top, settings.margins.right, settings.margins.bottom,
        )
        view.requestLayout()
    }

    private fun close() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        inAppWeb.closeListener?.invoke()
    }

    override fun onStartedLoading(url: String?) {
        inAppWeb.webViewListener?.onStartedLoading(url)
    }

    override fun onFinishedLoading(url: String?) {
        inAppWeb.canGoBack = webView?.canGoBack() ?: false
        inAppWeb.webViewListener?.onFinishedLoading(url)
    }

    override fun onReceivedError(url: String?, error: NUIError?) {
        inAppWeb.webViewListener?.onReceivedError(url, error)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        job?.cancel()
        job = null
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(inAppWeb: NUIInAppWeb): NUIInAppWebFragment =
            NUIInAppWebFragment().apply { this.inAppWeb = inAppWeb }
    }
}
