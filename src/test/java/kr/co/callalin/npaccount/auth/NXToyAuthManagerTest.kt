package kr.co.callalin.npaccount.auth

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(R.style.ToyTheme)
        activity = host.setup().get()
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

    @Test
    fun aServerThatCannotBeReachedLeavesTheUserSignedOut() {
        server.dropNextConnections(10)
        val result = StandIn.await<NXToyResult> { done -> auth.loginWithType(activity, NXToyLoginType.LoginTypeGuest.value) { done(it) } }
        assertTrue(result.errorCode != NXToyErrorCode.SUCCESS.code)
        assertTrue(session.isEmpty)
    }
}
