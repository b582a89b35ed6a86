package kr.co.callalin.npaccount.auth

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.os.Parcel
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import java.time.Duration
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog
import org.robolectric.Shadows.shadowOf
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.AccountsEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn

/** Sign-in and sign-out through the auth core against the stand-in sign-in back end. */
@RunWith(RobolectricTestRunner::class)
class NXToyAuthManagerTest {
    private lateinit var server: SdkStandInServer
    private lateinit var signIn: SignInEndpoints
    private lateinit var activity: Activity
    private val auth get() = NXToyAuthManager.getInstance()
    private val session get() = NXToySessionManager.getInstance().session

    @Before
    fun start() {
        server = StandIn.start()
        signIn = SignInEndpoints.install(server, AccountsEndpoints.install(server))
        NXToySessionManager.getInstance().onUpdateUser(null)
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    private fun emailInfo(email: String, password: String) =
        NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.value, email, password.toCharArray())

    @Test
    fun guestSignInSetsTheSessionAndSignOutClearsIt() {
        val result = StandIn.await<NXToyResult> { done -> auth.loginWithType(activity, NXToyLoginType.LoginTypeGuest.value) { done(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
        val npsn = (result as ToyLoginResult).result.npSN
        assertEquals(npsn.toString(), session.userId)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, session.type)
        assertTrue(session.nptoken.isNotEmpty())

        val out = StandIn.await<NXToyResult> { done -> auth.internalSignOut { done(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, out.errorCode)
        assertTrue(session.isEmpty)
        assertTrue(signIn.signedOut(npsn))
    }

    @Test
    fun aNexonPlaySignInInfoKeepsItsRealLoginTypeThroughAParcel() {
        val info = NXPProxyProviderAuthenticationInfo(
            NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNexonPlay.value, "np-1", "token".toCharArray(), "mia@example.com"),
            NXToyLoginType.LoginTypeEmail
        )
        val parcel = Parcel.obtain().apply { writeParcelable(info, 0); setDataPosition(0) }
        val back = parcel.readParcelable<NXPProviderAuthenticationInfo>(javaClass.classLoader)
        parcel.recycle()

        assertEquals(NXToyLoginType.LoginTypeEmail, (back as NXPProxyProviderAuthenticationInfo).realLoginType)
        assertEquals("np-1", back.getId())
    }

    @Test
    fun emailSignInTakesTheRightPasswordOnly() {
        signIn.registerEmailAccount("mia@example.com", "s3cret!")

        val wrong = StandIn.await<NXToyResult> { done -> auth.postSignInRequest(emailInfo("mia@example.com", "guess"), activity) { done(it) } }
        assertEquals(SignInEndpoints.WRONG_PASSWORD, wrong.errorCode)
        assertTrue(session.isEmpty)

        val right = StandIn.await<NXToyResult> { done -> auth.postSignInRequest(emailInfo("mia@example.com", "s3cret!"), activity) { done(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, right.errorCode)
        assertEquals(NXToyLoginType.LoginTypeEmail.value, session.type)
        assertEquals("mia@example.com", session.emailId)
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    /** The view of the dialog shown under [tag], once it is up and past the double-tap guard. */
    private fun dialogView(tag: String): ViewGroup {
        idleUntil { (activity.fragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        val dialog = activity.fragmentManager.findFragmentByTag(tag) as DialogFragment
        // A click within the swallow delay of the last one is ignored, as a person's double tap is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return dialog.view as ViewGroup
    }

    @Test
    fun emailLoginThroughItsPluginAsksThePasswordOfARegisteredAddress() {
        signIn.registerEmailAccount("lee@example.com", "pa55word")
        var result: NXToyResult? = null
        auth.loginWithType(activity, NXToyLoginType.LoginTypeEmail.value) { result = it }

        val check = dialogView(NPEmailLoginCheckDialog.TAG)
        (check.getChildAt(3) as EditText).setText("lee@example.com")
        (check.getChildAt(5) as Button).performClick()

        val form = dialogView("NPEmailLoginDialog")
        (form.getChildAt(2) as EditText).setText("pa55word")
        (form.getChildAt(4) as Button).performClick()
        idleUntil { result != null }

        assertEquals(NXToyErrorCode.SUCCESS.code, result!!.errorCode)
        assertEquals(NXToyLoginType.LoginTypeEmail.value, session.type)
        assertEquals("lee@example.com", session.emailId)
    }

    @Test
    fun aServerThatCannotBeReachedLeavesTheUserSignedOut() {
        server.dropNextConnections(10)
        val result = StandIn.await<NXToyResult> { done -> auth.loginWithType(activity, NXToyLoginType.LoginTypeGuest.value) { done(it) } }
        assertTrue(result.errorCode != NXToyErrorCode.SUCCESS.code)
        assertTrue(session.isEmpty)
    }
}
