package kr.co.callalin.npaccount

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyMGTokenResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.toy.android.ui.board.NXPWebDialog
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.AccountsEndpoints
import sdkserver.FacadeEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn
import sdkserver.StandIn.await

/** A game moves its guest to another device with a backup code, or recovers a user with a PlayNow ticket, through the facade. */
@RunWith(RobolectricTestRunner::class)
class NPAccountGuestBackupTest {
    private lateinit var server: SdkStandInServer
    private lateinit var signIn: SignInEndpoints
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun start() {
        server = StandIn.start()
        FacadeEndpoints.install(server)
        signIn = SignInEndpoints.install(server, AccountsEndpoints.install(server))
        NXToySessionManager.getInstance().onUpdateUser(null)
        activity = StandIn.hostActivity()
        account = NPAccount.getInstance(activity)
    }

    @After
    fun stop() = server.close()

    @Test
    fun aBackupCodeRestoresTheGuestOnAnotherDeviceOnce() {
        val guest = await<NXToyResult> { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done(it) } } as ToyLoginResult
        val code = await<NXToyResult> { done -> account.getGuestBackupCode { done(it) } } as NXToyMGTokenResult
        assertEquals(NXToyErrorCode.SUCCESS.code, code.errorCode)
        assertEquals(NXToyErrorCode.SUCCESS.code, await<NXToyResult> { done -> account.validateGuestBackupCode(code.result.mgToken) { done(it) } }.errorCode)

        // Another device: no session, a guest id of its own, which would be a new guest.
        NXToySessionManager.getInstance().onUpdateUser(null)
        NXToyCommonPreferenceController.getInstance().removeUUID()
        val restored = await<NXToyResult> { done -> account.restoreGuestData(code.result.mgToken) { done(it) } } as ToyLoginResult
        assertEquals(guest.result.npSN, restored.result.npSN)
        assertEquals(guest.result.npSN.toString(), NXToySessionManager.getInstance().session.userId)

        val again = await<NXToyResult> { done -> account.restoreGuestData(code.result.mgToken) { done(it) } }
        assertEquals(SignInEndpoints.INVALID_BACKUP_CODE, again.errorCode)
    }

    @Test
    fun withoutASignedInUserThereIsNoBackupCodeNorUserInfo() {
        val code = await<NXToyResult> { done -> account.getGuestBackupCode { done(it) } }
        assertNotEquals(NXToyErrorCode.SUCCESS.code, code.errorCode)
        val info = await<NXToyResult> { done -> account.getUserInfo { done(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, info.errorCode)
    }

    /** The PlayNow (InSign) page's bridge, once the page is open. */
    private fun playNowPage(): NXPPlayNowInterface {
        val dialog = StandIn.waitFor { activity.fragmentManager.findFragmentByTag("NXPWebDialog") as NXPWebDialog? }
        val webView = dialog.dialog!!.findViewById<FrameLayout>(com.callalin.platform.ui.R.id.webViewContainer)!!.getChildAt(0) as WebView
        return shadowOf(webView).getJavascriptInterface("NXPPlayNow") as NXPPlayNowInterface
    }

    @Test
    fun recoverUserSignsInTheUserOfThePagesTicketAndAClosedPageIsACancel() {
        StandIn.initializeAndSignInAsGuest(account, activity)
        var recovered: NXToyResult? = null
        account.recoverUser(activity) { recovered = it }
        // The user signs in on the page as user 4242; the page hands the app its ticket.
        val page = playNowPage()
        page.signIn("""{"errorCode":0,"errorText":"","result":{"npSN":4242,"npToken":"tk-playnow","memType":${NXToyLoginType.LoginTypePlayNow.value}}}""")
        page.completeSignIn("""{"ticket":"${signIn.issueTicket(4242)}"}""")
        assertEquals(NXToyErrorCode.SUCCESS.code, StandIn.waitFor { recovered }.errorCode)
        assertEquals("4242", NXToySessionManager.getInstance().session.userId)

        var closed: NXToyResult? = null
        account.recoverUser(activity) { closed = it }
        playNowPage().execute("close")
        assertEquals(NXToyErrorCode.USER_CANCEL.code, StandIn.waitFor { closed }.errorCode)
    }
}
