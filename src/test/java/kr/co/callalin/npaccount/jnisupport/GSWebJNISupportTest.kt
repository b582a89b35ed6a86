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
import sdkserver.StandIn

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

    @Test
    fun theSameUrlAgainAndASecondBackInARowRunAgain() = StandIn.start().use { server ->
        val activity = StandIn.hostActivity()
        StandIn.signedInGame(server, activity)
        val web = GSWebJNISupport.create("""{"tag":"news"}""")
        val finished = mutableListOf<String?>()
        GSWebJNISupport.setOnFinishedLoadingListener(web) { finished += it.result.url }
        GSWebJNISupport.showWithUrl(web, activity, "http://127.0.0.1:1/a")
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf((activity.fragmentManager.findFragmentByTag("news").view as NUIWebView).webView)
        page.performSuccessfulPageLoadClientCallbacks()
        page.setCanGoBack(true)

        repeat(2) { GSWebJNISupport.loadUrl(web, "http://127.0.0.1:1/b"); shadowOf(Looper.getMainLooper()).idle() }
        repeat(2) { GSWebJNISupport.goBack(web); shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(listOf("http://127.0.0.1:1/b", "http://127.0.0.1:1/b"), finished)
        assertEquals(2, page.goBackInvocations)
    }
}
