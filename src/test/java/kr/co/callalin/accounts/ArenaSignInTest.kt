package kr.co.callalin.accounts

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.nxarena.NUIArena
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebView
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NXToyService
import kr.co.callalin.npaccount.services.NXPService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.AccountsEndpoints
import sdkserver.FacadeEndpoints
import sdkserver.OtpEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn
import sdkserver.StandIn.await
import sdkserver.StandIn.waitFor

/** Arena e-mail sign-in through the plugin's NXPSignIn and its login dialog, and a game's Arena sign-in by type. */
@RunWith(RobolectricTestRunner::class)
class ArenaSignInTest {
    private lateinit var server: SdkStandInServer
    private lateinit var otp: OtpEndpoints
    private var outcome: Any? = null
    private val listener = object : NXPProviderAuthenticationListener {
        override fun onSuccess(authenticationInfo: NXPProviderAuthenticationInfo) { outcome = authenticationInfo }
        override fun onFailure(error: NXPAuthError) { outcome = error }
    }

    @Before
    fun start() {
        server = StandIn.start()
        FacadeEndpoints.install(server)
        otp = OtpEndpoints.install(server)
        SignInEndpoints.install(server, AccountsEndpoints.install(server))
    }

    @After
    fun stop() = server.close()

    private fun openDialog(activity: Activity): ViewGroup {
        NUIArena(activity).signIn(activity, listener)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("NXPArenaLoginDialog") as NXPArenaLoginDialog
        return dialog.view as ViewGroup
    }

    @Test
    fun theDialogsEmailAndPasswordSignInAndCloseCancels() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val form = openDialog(activity)
        (form.getChildAt(1) as EditText).setText("mia@example.com")
        (form.getChildAt(2) as EditText).setText("pw-1234")
        (form.getChildAt(3) as Button).performClick()
        val info = outcome as NXPProviderAuthenticationInfo
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, info.loginType)
        assertEquals("mia@example.com", info.getId())
        assertEquals("mia@example.com", info.email)
        assertEquals("pw-1234", String(info.passwordChars!!))

        outcome = null
        val again = openDialog(activity)
        (again.getChildAt(3) as Button).performClick()
        assertEquals(null, outcome)
        (again.getChildAt(0) as Button).performClick()
        assertEquals(NUIArena.CODE_CLOSE_CLICK, (outcome as NXPAuthError).code)

        // The sign-up page (from settings) opens in the Arena web dialog.
        NXPArenaUtil.showWeb(activity, NXPArenaUtil.getSignUpURL())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("NXPArenaWebDialog", (activity.fragmentManager.findFragmentByTag("NXPArenaWebDialog") as NXPArenaWebDialog).dialogName)
    }

    /** A game signs in as a guest, then with Arena by type: the user types an Arena account's e-mail and password. */
    private fun loginWithArena(activity: Activity, account: NPAccount): ToyLoginResult {
        StandIn.initializeAndSignInAsGuest(account, activity)
        var login: NXToyResult? = null
        account.login(activity, NXToyLoginType.LoginTypeNXArena.value) { login = it }
        val form = waitFor { activity.fragmentManager.findFragmentByTag("NXPArenaLoginDialog")?.view as ViewGroup? }
        (form.getChildAt(1) as EditText).setText("mia@example.com")
        (form.getChildAt(2) as EditText).setText("pw-1234")
        (form.getChildAt(3) as Button).performClick()
        return waitFor { login } as ToyLoginResult
    }

    @Test
    fun loginByTypeSignsInTheArenaAccountOfTheDialog() {
        server.registerArenaAccount("mia@example.com", "pw-1234")
        val activity = StandIn.hostActivity()
        val login = loginWithArena(activity, NPAccount.getInstance(activity))
        assertEquals(0, login.errorCode)
        val session = NXToySessionManager.getInstance().session
        assertEquals(NXToyLoginType.LoginTypeNXArena.value to login.result.npSN.toString(), session.type to session.userId)
    }

    @Test
    fun authenticateOtpSignsTheLastArenaUserInWithItsSecondFactor() {
        val userNo = server.registerArenaAccount("mia@example.com", "pw-1234")
        otp.enrollArenaOtp("mia@example.com", userNo)
        val activity = StandIn.hostActivity()
        val account = NPAccount.getInstance(activity)
        val first = loginWithArena(activity, account)
        await<NXToyResult> { done -> account.signOut(activity) { done(it) } }
        // The service's setting as enterToy stores it: this game asks Arena users for 2FA.
        NXPService::class.java.getDeclaredField("currentService").apply { isAccessible = true }
            .set(NXPService.getInstance(), NXToyService().apply { useArena2FA = 1 })

        var result: NXToyResult? = null
        account.authenticateOtp(activity) { result = it }
        // The 2FA page: the user enters the right code and the page hands its token back.
        val page = waitFor { (activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) as NUIWebDialog?)?.dialog?.findViewById<FrameLayout>(com.callalin.platform.ui.R.id.webViewContainer)?.getChildAt(0) as NUIWebView? }.webView
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "gamescale://signin/arena/2fa/verify?mfaVerifyResultToken=" + otp.passSecurityPage(userNo))
        assertEquals(0, waitFor { result }.errorCode)
        assertEquals(first.result.npSN, NXToySessionManager.getInstance().session.npsn)
    }
}
