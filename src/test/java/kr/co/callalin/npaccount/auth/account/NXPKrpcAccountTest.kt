package kr.co.callalin.npaccount.auth.account

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.auth.NXToyAuthManager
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdkserver.FacadeEndpoints
import sdkserver.NexonComEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import java.time.Duration

/** Deleting a Nexon.com member's account on the KR platform, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NXPKrpcAccountTest {
    private lateinit var server: SdkStandInServer
    private lateinit var nexonCom: NexonComEndpoints
    private lateinit var activity: Activity
    private var outcome: Any? = null

    @Before
    fun start() {
        // The host's manifest lets members withdraw (read with the other settings at the start).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
            .metaData = android.os.Bundle().apply { putBoolean("com.callalin.platform.NexonAccountWithdrawalEnabled", true) }
        server = StandIn.start()
        nexonCom = NexonComEndpoints.install(server)
        nexonCom.registerAccount("player1", "secret-pw")
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
        // The service's setting as enterToy stores it: a TPA game.
        NXPService::class.java.getDeclaredField("currentService").apply { isAccessible = true }
            .set(NXPService.getInstance(), NXToyService().apply { useTPA = 1 })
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

    private fun delete() {
        NXPKrpcAccount(activity, NXToyLocaleManager.getInstance(activity), NXToyAuthManager.getInstance(), NXToySessionManager.getInstance().session)
            .delete(activity) { error -> outcome = error ?: "deleted" }
    }

    private fun signInAsMember() {
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "player1", "secret-pw".toCharArray())
        val result = StandIn.await<NXToyResult> { done -> NXToyAuthManager.getInstance().postSignInRequest(info, activity) { done(it) } }
        assertEquals(0, result.errorCode)
    }

    private fun alertButton(id: Int) {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowDialog.getLatestDialog().findViewById<Button>(id)!!.performClick()
    }

    /** The membership site's withdrawal page, once it is open. */
    private fun withdrawalPage(): WebView {
        idleUntil { activity.fragmentManager.findFragmentByTag("NXPWebDialog") != null }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("NXPWebDialog") as NXPWebDialog
        return dialog.dialog!!.findViewById<FrameLayout>(com.callalin.platform.ui.R.id.webViewContainer)!!.getChildAt(0) as WebView
    }

    @Test
    fun aConfirmedWithdrawalOnTheMemberSiteDeletesTheAccount() {
        signInAsMember()
        delete()
        alertButton(com.callalin.platform.ui.R.id.alert_btn_positive)

        // The membership site's withdrawal page opens for this member; the member withdraws there.
        val webView = withdrawalPage()
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://member.callalin.com/mobile/secede/mobilesecede.aspx?appcrypt="))
        nexonCom.secede("player1")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "nxp://NexonComSecedeSuccess")
        idleUntil { outcome != null }

        assertEquals("deleted", outcome)
    }

    @Test
    fun cancellingTheAlertAndAGuestAreRefused() {
        signInAsMember()
        delete()
        alertButton(com.callalin.platform.ui.R.id.alert_btn_negative)
        idleUntil { outcome != null }
        assertEquals(AuthErrorCode.UnregisterNexonAccountCancel.value, (outcome as NXPAuthError).errorCode)

        outcome = null
        NXToySessionManager.getInstance().session.type = NXToyLoginType.LoginTypeGuest.value
        delete()
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, (outcome as NXPAuthError).errorCode)
    }

    @Test
    fun unregisterNexonMembershipOpensThePageWithTheEncryptedNexonSNAndRefusesNobody() {
        FacadeEndpoints.install(server)
        val account = NPAccount.getInstance(activity)
        StandIn.await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
        StandIn.await<NXToyResult> { done -> account.NXLogin(activity, "player1", "secret-pw".toCharArray()) { done(it) } }
        account.unregisterNexonMembership(activity) { }
        // The stand-in's encryption of Nexon SN 7000000 (Base64).
        assertTrue(shadowOf(withdrawalPage()).lastLoadedUrl.contains("appcrypt=NzAwMDAwMA==&"))

        StandIn.await<NXToyResult> { done -> account.logout { done(it) } }
        val refused = StandIn.await<NXToyResult> { done -> account.unregisterNexonMembership(activity) { done(it) } }
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, refused.errorCode)
    }
}
