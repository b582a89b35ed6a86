package kr.co.callalin.toy.android.ui.auth

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView
import java.time.Duration
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.services.NXPService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdkserver.AccountsEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn

/** The login selector and the account menu as the auth core opens them, against the stand-in sign-in back end. */
@RunWith(RobolectricTestRunner::class)
class LoginMenuTest {
    private lateinit var server: SdkStandInServer
    private lateinit var signIn: SignInEndpoints
    private lateinit var activity: Activity
    private val auth get() = NXToyAuthManager.getInstance()
    private val session get() = NXToySessionManager.getInstance().session

    @Before
    fun start() {
        server = StandIn.start()
        signIn = SignInEndpoints.install(server, AccountsEndpoints.install(server))
        NXPService.getInstance()
        activity = StandIn.hostActivity()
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

    /** The root view of the dialog shown under [tag], once it is up and past the double-tap guard. */
    private fun dialogView(tag: String): View {
        idleUntil { (activity.fragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = activity.fragmentManager.findFragmentByTag(tag) as DialogFragment
        return dialog.dialog.window!!.decorView
    }

    private fun View.find(match: (View) -> Boolean): View? {
        if (match(this)) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(match)?.let { return it }
        return null
    }

    private fun loginButton(root: View, type: NXToyLoginType) =
        root.find { it.id == R.id.login_button && it.tag == type.value }!!

    @Test
    fun loginSelectorShowsTheServiceTypesAndAPickSignsIn() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[9999,4]")
        var result: NXToyResult? = null
        auth.showDefaultLoginSelector(activity) { result = it }

        val root = dialogView("NUILoginSelectDialog")
        assertTrue(root.find { it is NUILoginSelectView } != null)
        loginButton(root, NXToyLoginType.LoginTypeEmail)
        loginButton(root, NXToyLoginType.LoginTypeGuest).performClick()
        idleUntil { result != null }

        assertEquals(NXToyErrorCode.SUCCESS.code, result!!.errorCode)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, session.type)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, NXToyCommonPreferenceController.getInstance().lastLoginType)
    }

    @Test
    fun aSingleProviderStartsItsPluginAndItsCancelEndsTheSelector() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[4]")
        var result: NXToyResult? = null
        auth.showDefaultLoginSelector(activity) { result = it }

        // The only type signs in at once: the e-mail plugin asks for the address, and the user backs out.
        dialogView(NPEmailLoginCheckDialog.TAG)
        (activity.fragmentManager.findFragmentByTag(NPEmailLoginCheckDialog.TAG) as NPEmailLoginCheckDialog).onBackPressed()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.alert_btn_positive) != null }
        assertNull(result)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive)!!.performClick()
        idleUntil { result != null }

        assertEquals(90201, result!!.errorCode)
        assertTrue(session.isEmpty)
    }

    @Test
    fun aSingleProviderThatNeedsNoActionEndsTheSelectorWithItsResult() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[${NXToyLoginType.LoginTypeNexonPlay.value}]")
        var result: NXToyResult? = null
        auth.showDefaultLoginSelector(activity) { result = it }

        // Nexon Play is not installed: its plugin offers the market, and the user declines.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.alert_btn_negative) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_negative)!!.performClick()
        idleUntil { result != null }

        assertEquals(AuthErrorCode.NoActionRequired.value, result!!.errorCode)
        assertTrue(session.isEmpty)
    }

    @Test
    fun accountMenuOfTheSignedInUserSignsOut() {
        // Sign-out is the GB Arena account menu's button for a user signed in with an account of their own.
        NXToyCommonPreferenceController.getInstance().setUseGbArena(true)
        signIn.registerEmailAccount("mia@example.com", "s3cret!")
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.value, "mia@example.com", "s3cret!".toCharArray())
        StandIn.await<NXToyResult> { done -> auth.postSignInRequest(info, activity) { done(it) } }
        assertEquals(NXToyLoginType.LoginTypeEmail.value, session.type)
        var result: NXToyResult? = null
        auth.showAccountMenu(activity) { result = it }

        val root = dialogView("NUIAccountMenuDialog")
        assertTrue(root.find { it is NUIAccountMenuInitialView } != null)
        root.find { it.id == R.id.account_menu_sign_out_btn }!!.performClick()
        idleUntil { result != null }

        assertEquals(NXToyErrorCode.SUCCESS.code, result!!.errorCode)
        assertTrue(session.isEmpty)
    }

    @Test
    fun accountMenuWithNobodySignedInIsAnError() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        val result = StandIn.await<NXToyResult> { done -> auth.showAccountMenu(activity) { done(it) } }

        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, result.errorCode)
        assertNull(activity.fragmentManager.findFragmentByTag("NUIAccountMenuDialog"))
    }
}
