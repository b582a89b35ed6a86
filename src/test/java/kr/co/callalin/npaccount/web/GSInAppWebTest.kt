package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.ViewGroup
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.web.result.NXPToyWebResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GSInAppWebTest {

    @Test
    fun showsThePageOverTheGameReportsItsLoadAndClosesFromItsScheme() {
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = GSInAppWeb(Rect(0, 100, 0, 0), "shop")
        var finished: NXPToyWebResult? = null
        var closed: NXToyCloseResult? = null
        web.setOnFinishedLoadingListener { finished = it }
        web.setOnCloseListener { closed = it }
        val request = GSInAppWebRequestInfo("http://127.0.0.1:1/shop").apply {
            requestHeader = mapOf("x-toy-locale" to "ko-KR")
            (schemeActions as MutableMap)["toy://close"] = { _, _ -> web.close() }
        }

        web.show(activity, request)
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.fragmentManager.findFragmentByTag("shop").view as NUIWebView
        val webView = page.webView
        assertEquals("http://127.0.0.1:1/shop", shadowOf(webView).lastLoadedUrl)
        assertEquals(mapOf("x-toy-locale" to "ko-KR"), shadowOf(webView).lastAdditionalHttpHeaders)
        assertEquals(100, (page.layoutParams as ViewGroup.MarginLayoutParams).topMargin)

        val client = shadowOf(webView).webViewClient
        client.onPageFinished(webView, "http://127.0.0.1:1/shop")
        assertEquals("http://127.0.0.1:1/shop", finished!!.result.url)
        assertEquals(NXToyRequestTag.InAppWebView.value, finished!!.requestTag)

        assertTrue(client.shouldOverrideUrlLoading(webView, "toy://close?from=page"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("shop", closed!!.screenName)
        assertNull(activity.fragmentManager.findFragmentByTag("shop"))
    }

    @Test
    fun aRecreatedActivityDropsThePageInsteadOfCrashing() {
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        GSInAppWeb(Rect(0, 0, 0, 0), "shop").show(controller.get(), GSInAppWebRequestInfo("http://127.0.0.1:1/shop"))
        shadowOf(Looper.getMainLooper()).idle()

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().fragmentManager.findFragmentByTag("shop"))
    }
}
