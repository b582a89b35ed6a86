package com.callalin.platform.ui.board

import android.app.Activity
import android.os.Looper
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NUIWebTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun shownWebView(): NUIWebView {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) as NUIWebDialog
        return dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as NUIWebView
    }

    @Test
    fun showWebLoadsThePageAndTheCloseSchemeClosesIt() {
        val info = NUIWebInfo("http://127.0.0.1:1/faq", hasTitleBar = false, headers = mutableMapOf("x-toy-locale" to "ko-KR"))
        info.addSchemeAction("nxp://webviewclose", object : NUIWebSchemeActionListener {
            override fun actionPerformed(scheme: String, url: String) = NUIWeb.closeWeb(activity)
        })
        var closed: Pair<String, Int>? = null
        NUIWeb.showWeb(activity, info, closeListener = { name, tag -> closed = name to tag })

        val webView = shownWebView().webView
        assertEquals("http://127.0.0.1:1/faq", shadowOf(webView).lastLoadedUrl)
        assertEquals("ko-KR", shadowOf(webView).lastAdditionalHttpHeaders["x-toy-locale"])

        val client = shadowOf(webView).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/faq/2"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "nxp://webviewclose"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("webview" to NXToyRequestTag.CloseWeb.value, closed)
        assertNull(activity.fragmentManager.findFragmentByTag(NUIWeb.TAG))
    }

    @Test
    fun anEventPageCarriesTheSignedInUsersHeaders() {
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = "1001" }.copyWith("tk-1001"))

        NUIWeb.showWeb(activity, NUIWebInfo("http://127.0.0.1:1/event", hasTitleBar = false, isEventWeb = true, postData = "ignored"))

        val webView = shownWebView().webView
        assertEquals("http://127.0.0.1:1/event", shadowOf(webView).lastLoadedUrl)
        val headers = shadowOf(webView).lastAdditionalHttpHeaders
        assertEquals("1001", headers["x-toy-npsn"])
        assertEquals("tk-1001", headers["x-toy-nptoken"])
        assertEquals("Android_" + android.os.Build.VERSION.RELEASE, headers["x-toy-os"])
    }

    @Test
    fun aNetworkErrorWhileLoadingIsToldInAToast() {
        NUIWeb.showWeb(activity, NUIWebInfo("http://127.0.0.1:1/notice"))
        val webView = shownWebView().webView

        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1:1/notice")

        assertEquals(activity.getString(R.string.npres_check_network), ShadowToast.getTextOfLatestToast())
    }
}
