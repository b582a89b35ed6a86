package kr.co.callalin.toy.android.ui.board

import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.R
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NXPWebActivityTest {

    private val activity = Robolectric.buildActivity(NXPWebActivity::class.java).setup().get()

    private fun shownDialog(tag: String): NXPWebDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentManager.findFragmentByTag(tag) as NXPWebDialog
    }

    private fun webViewOf(dialog: NXPWebDialog): WebView =
        dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView

    @Test
    fun showWebLoadsThePageWithItsHeadersAndASchemeActionClosesIt() {
        val info = NXPWebInfo("http://127.0.0.1:1/board/notice")
        info.setTitleBar(false)
        info.setHeader("x-toy-locale", "ko-KR")
        info.addSchemeAction("nxp://webviewclose") { _, _ -> activity.closeWeb() }
        var closed: NXToyCloseResult? = null
        activity.showWeb(info) { closed = it }

        val webView = webViewOf(shownDialog("NXPWebDialog"))
        assertEquals("http://127.0.0.1:1/board/notice", shadowOf(webView).lastLoadedUrl)
        assertEquals(mapOf("x-toy-locale" to "ko-KR"), shadowOf(webView).lastAdditionalHttpHeaders)

        // An ordinary page stays in the web view; the registered scheme runs its action.
        val client = shadowOf(webView).webViewClient
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/board/next"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "nxp://webviewclose?from=page"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(NXToyRequestTag.CloseWeb.value, closed!!.requestTag)
        assertEquals("webview", closed!!.screenName)
        assertTrue(activity.isFinishing)
    }

    class Counter : NXPWebJavascriptInterface {
        var calls = 0
        override fun getName() = "counter"

        @JavascriptInterface
        fun count() {
            calls++
        }
    }

    @Test
    fun pageScriptsReachTheAddedJavascriptInterface() {
        val counter = Counter()
        val dialog = NXPWebDialog.newInstance(activity, NXPWebInfo("http://127.0.0.1:1/survey"), true)
        dialog.addJavascriptInterface(counter)
        dialog.showDialog(activity, "survey")

        val bridge = shadowOf(webViewOf(shownDialog("survey"))).getJavascriptInterface("counter") as Counter
        assertSame(counter, bridge)
        bridge.count()
        assertEquals(1, counter.calls)
    }

    @Test
    fun aPageLoadErrorHidesTheProgressAndTellsTheUser() {
        activity.showWeb(NXPWebInfo("http://127.0.0.1:1/missing"), null)
        val dialog = shownDialog("NXPWebDialog")
        val webView = webViewOf(dialog)
        val client: WebViewClient = shadowOf(webView).webViewClient
        val progress = dialog.dialog!!.findViewById<View>(com.callalin.npaccount.R.id.npcommon_progress_bar)!!

        client.onPageStarted(webView, "http://127.0.0.1:1/missing", null)
        assertEquals(View.VISIBLE, progress.visibility)
        @Suppress("DEPRECATION")
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/missing")

        assertEquals(View.GONE, progress.visibility)
        assertEquals("net::ERR_CONNECTION_REFUSED", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesAStackedWindowBeforeTheDialog() {
        activity.showWeb(NXPWebInfo("http://127.0.0.1:1/event"), null)
        val dialog = shownDialog("NXPWebDialog")
        val container = dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!
        val message = android.os.Handler(Looper.getMainLooper()).obtainMessage()
        message.obj = WebView(activity).WebViewTransport()
        shadowOf(webViewOf(dialog)).webChromeClient!!.onCreateWindow(webViewOf(dialog), false, true, message)
        assertEquals(2, container.childCount)

        dialog.onBackPressed()
        assertEquals(1, container.childCount)
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.fragmentManager.findFragmentByTag("NXPWebDialog"))
    }

    @Test
    fun aStackedWindowAndTheOneUnderItBothOutliveATurnOfTheScreen() {
        activity.showWeb(NXPWebInfo("http://127.0.0.1:1/event"), null)
        val dialog = shownDialog("NXPWebDialog")
        val first = webViewOf(dialog)
        val message = android.os.Handler(Looper.getMainLooper()).obtainMessage()
        message.obj = WebView(activity).WebViewTransport()
        shadowOf(first).webChromeClient!!.onCreateWindow(first, false, true, message)

        dialog.onConfigurationChanged(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        dialog.onBackPressed()
        assertSame(first, webViewOf(dialog))
    }
}
