package kr.co.callalin.toy.android.ui.auth.otp

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.model.NXToyService
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.toy.android.ui.board.NXPWebDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import sdkserver.OtpEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Nexon OTP after a Nexon.com sign-in: the Nexon Play app missing, then the OTP page's code, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NexonPlayOtpProviderTest {
    private lateinit var server: SdkStandInServer
    private lateinit var otp: OtpEndpoints
    private lateinit var activity: Activity
    private var outcome: Any? = null

    @Before
    fun start() {
        server = StandIn.start()
        otp = OtpEndpoints.install(server)
        otp.enrollNexonOtp("player1", 7_000_000L)
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
        // The service's setting as enterToy stores it: this game asks for Nexon OTP.
        NXPService::class.java.getDeclaredField("currentService").apply { isAccessible = true }
            .set(NXPService.getInstance(), NXToyService().apply { useNexonOTP = 1 })
        // No app on this device handles the Nexon Play link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    }

    @After
    fun stop() = server.close()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun withoutNexonPlayThePageIsToldAndTheCodeTypedThereSignsIn() {
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "player1", "secret-pw".toCharArray())
        NXPNexonPlayOtpProvider().authenticateWithOtp(activity, info, object : NXPProviderAuthenticationListener {
            override fun onSuccess(info: NXPProviderAuthenticationInfo) { outcome = info }
            override fun onFailure(error: NXPAuthError) { outcome = error }
        })
        idleUntil { activity.fragmentManager.findFragmentByTag("NXPWebDialog") != null }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("NXPWebDialog") as NXPWebDialog
        val webView = dialog.dialog!!.findViewById<FrameLayout>(com.callalin.platform.ui.R.id.webViewContainer)!!.getChildAt(0) as WebView
        val client = shadowOf(webView).webViewClient

        client.shouldOverrideUrlLoading(webView, "nexonotp://opennexonplay?redirect=nexonplay%3A%2F%2Fotp")
        assertEquals("javascript:failNexonPlayOpen()", shadowOf(webView).lastEvaluatedJavascript)

        client.shouldOverrideUrlLoading(webView, "nexonotp://success?token=" + otp.passSecurityPage("7000000"))
        idleUntil { outcome != null }

        val signedIn = outcome as NXPKrpcProviderAuthenticationInfo
        assertEquals(7_000_000L, signedIn.memberSN)
        assertTrue(signedIn.securityToken, signedIn.securityToken!!.startsWith("sec-7000000-"))
        assertEquals("player1", signedIn.getId())
    }
}
