package kr.co.callalin.npaccount.auth.playnow

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.toy.android.ui.board.NXPWebDialog
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** The PlayNow (InSign) page signs the user in and hands the ticket's sign-in to the app. */
@RunWith(RobolectricTestRunner::class)
class NXPPlayNowSelectorTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private var signedIn: Triple<ToyLoginResult, List<NXToyTerm>?, NXPProviderAuthenticationInfo?>? = null
    private var closed = false

    @Before
    fun start() {
        server = StandIn.start()
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
        NXPPlayNowSelector().showPlayNowLoginSelector(activity,
            { result, terms, info -> signedIn = Triple(result, terms, info) }, { closed = true })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() = server.close()

    private fun page(): Pair<WebView, NXPPlayNowInterface> {
        val dialog = activity.fragmentManager.findFragmentByTag("NXPWebDialog") as NXPWebDialog
        val webView = dialog.dialog!!.findViewById<FrameLayout>(com.callalin.platform.ui.R.id.webViewContainer)!!.getChildAt(0) as WebView
        return webView to shadowOf(webView).getJavascriptInterface("NXPPlayNow") as NXPPlayNowInterface
    }

    @Test
    fun theTicketSignInOfThePageReachesTheApp() {
        val (webView, bridge) = page()
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(server.urlOf("InSign") + "/playnow/signin?gid=77001&type=ingame-mobile"))

        bridge.signIn("""{"errorCode":0,"errorText":"","result":{"npSN":4242,"npToken":"tk-playnow","memType":${NXToyLoginType.LoginTypePlayNow.value}}}""")
        bridge.agreeTerms("""{"terms":[]}""")
        bridge.completeSignIn("""{"ticket":"ticket-1"}""")
        shadowOf(Looper.getMainLooper()).idle()

        val (result, terms, info) = signedIn!!
        assertEquals(4242L, result.result.npSN)
        assertEquals("tk-playnow", result.result.npToken)
        assertEquals(emptyList<NXToyTerm>(), terms)
        assertEquals(NXToyLoginType.LoginTypePlayNow.value, info!!.loginType)
        assertEquals("ticket-1", info.ticket)
        assertNull(activity.fragmentManager.findFragmentByTag("NXPWebDialog"))
    }

    @Test
    fun thePagesCloseEndsTheFlowWithoutASignIn() {
        page().second.execute("close")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(closed)
        assertNull(signedIn)
    }
}
