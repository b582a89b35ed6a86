package kr.co.callalin.npaccount.jnisupport

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.platform.ui.web.NUIWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The engine's side of the in-app web: JSON settings and requests in, page events and scheme actions out. */
@RunWith(RobolectricTestRunner::class)
class GSWebJNISupportTest {

    @Test
    fun theEngineOpensAPageFromJsonAndGetsItsSchemeActions() {
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = GSWebJNISupport.create("""{"margins":{"left":0,"top":40,"right":0,"bottom":0},"tag":"event"}""")
        assertEquals("""{"margins":{"left":0,"top":40,"right":0,"bottom":0},"tag":"event"}""", GSWebJNISupport.getWebSettings(web))
        var finished: String? = null
        GSWebJNISupport.setOnFinishedLoadingListener(web) { finished = it.result.url }
        var action: Pair<String, String>? = null

        GSWebJNISupport.showWithRequest(web, activity, """{"url":"http://127.0.0.1:1/event","schemeActions":{"toy://reward":null}}""") { scheme, data -> action = scheme to data }
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.fragmentManager.findFragmentByTag("event").view as NUIWebView
        assertEquals(40, (page.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        val client = shadowOf(page.webView).webViewClient
        client.onPageFinished(page.webView, "http://127.0.0.1:1/event")
        assertEquals("http://127.0.0.1:1/event", finished)
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "toy://reward?id=7"))
        assertEquals("toy://reward" to "id=7", action)
    }

    @Test
    fun badJsonFromTheEngineFallsBackToDefaults() {
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = GSWebJNISupport.create("{margins:")
        assertEquals("""{"margins":{"left":0,"top":0,"right":0,"bottom":0},"tag":"DefaultWeb"}""", GSWebJNISupport.getWebSettings(web))

        GSWebJNISupport.showWithRequest(web, activity, "not json", null)
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.fragmentManager.findFragmentByTag("DefaultWeb").view as NUIWebView
        assertEquals("about:blank", shadowOf(page.webView).lastLoadedUrl)
    }
}
