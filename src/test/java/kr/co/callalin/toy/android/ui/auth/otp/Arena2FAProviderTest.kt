package kr.co.callalin.toy.android.ui.auth.otp

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.npaccount.auth.result.model.NXToyService
import kr.co.callalin.npaccount.services.NXPService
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
import sdkserver.OtpEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Arena 2FA after an Arena sign-in: the OTP page's result token is validated on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class Arena2FAProviderTest {
    private lateinit var server: SdkStandInServer
    private lateinit var otp: OtpEndpoints
    private lateinit var activity: Activity
    private var outcome: Any? = null

    @Before
    fun start() {
        server = StandIn.start()
        otp = OtpEndpoints.install(server)
        otp.enrollArenaOtp("arena-player", "5000123")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The service's setting as enterToy stores it: this game asks Arena users for 2FA.
        NXPService::class.java.getDeclaredField("currentService").apply { isAccessible = true }
            .set(NXPService.getInstance(), NXToyService().apply { useArena2FA = 1 })
    }

    @After
    fun stop() = server.close()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    private val arenaInfo = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXArena.value, "arena-player", "pw".toCharArray())

    /** Signs the Arena user in up to the OTP page and answers the page's scheme with the token. */
    private fun authenticate(provider: NXPArena2FAProvider = NXPArena2FAProvider(), afterSuccess: () -> Unit = {},
                             pageToken: (WebView) -> String): NUIWebDialog {
        provider.authenticateWithOtp(activity, arenaInfo, object : NXPProviderAuthenticationListener {
            override fun onSuccess(info: NXPProviderAuthenticationInfo) { outcome = info; afterSuccess() }
            override fun onFailure(error: NXPAuthError) { outcome = error }
        })
        idleUntil { activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) != null }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) as NUIWebDialog
        val webView = (dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as NUIWebView).webView
        val token = pageToken(webView)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "gamescale://signin/arena/2fa/verify?mfaVerifyResultToken=$token"))
        idleUntil { outcome != null }
        return dialog
    }

    @Test
    fun theCodeThePageAcceptedSignsInWithTheServersSecurityToken() {
        authenticate { webView ->
            val url = shadowOf(webView).lastLoadedUrl
            assertTrue(url, url.startsWith(server.urlOf("ArenaFront") + "/account/gamescale/verify-code?gid=77001&globalUserNo=5000123"))
            otp.passSecurityPage("5000123")
        }

        val info = outcome as NXPArenaProviderAuthenticationInfo
        assertEquals("5000123", info.platformUserId)
        assertTrue(info.securityToken, info.securityToken.startsWith("sec-5000123-"))
        assertEquals("arena-player", info.getId())
        idleUntil { activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) == null }
    }

    @Test
    fun anExpiredCodeFailsWithTheServersError() {
        authenticate { otp.passSecurityPage("5000123").also { otp.expireIssuedTokens() } }

        assertEquals(OtpEndpoints.TOKEN_EXPIRED, (outcome as NXPAuthError).errorCode)
        assertNull(activity.fragmentManager.findFragmentByTag(NUIWeb.TAG))
    }

    @Test
    fun aSignInStartedAsTheLastOneSucceedsIsNotCancelledByTheClosingPage() {
        val provider = NXPArena2FAProvider()
        var next: Any? = null
        val first = authenticate(provider, afterSuccess = {
            provider.authenticateWithOtp(activity, arenaInfo, object : NXPProviderAuthenticationListener {
                override fun onSuccess(info: NXPProviderAuthenticationInfo) { next = info }
                override fun onFailure(error: NXPAuthError) { next = error }
            })
        }) { otp.passSecurityPage("5000123") }

        // the first page closes and the second sign-in shows its own page, still waiting for the user
        idleUntil { next != null || activity.fragmentManager.findFragmentByTag(NUIWeb.TAG).let { it != null && it !== first } }
        assertNull(next)
    }
}
