package kr.co.callalin.nxcom

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.npaccount.R
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.nxcom.NPNexonCom
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.NXPProviderManager
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.FacadeEndpoints
import sdkserver.NexonComEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Nexon.com sign-in through the NPNexonCom provider plugin, then on the SDK's server, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NPNexonComTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        NexonComEndpoints.install(server).registerAccount("player1", "secret-pw")
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
    }

    @After
    fun stop() = server.close()

    private fun shownSignIn(): android.view.View {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("NXPNXComSignInDialog") as NXPNXComSignInDialog
        return dialog.dialog!!.window!!.decorView
    }

    @Test
    fun signInSetsTheSessionAndTheIdIsRememberedForNextTime() {
        val nexonCom = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.value) as NPNexonCom
        val info = StandIn.await<NXPProviderAuthenticationInfo> { done ->
            nexonCom.signIn(activity, object : NXPProviderAuthenticationListener {
                override fun onSuccess(info: NXPProviderAuthenticationInfo) = done(info)
                override fun onFailure(error: NXPAuthError) = throw AssertionError(error.message)
            })
            val view = shownSignIn()
            view.findViewById<EditText>(R.id.nexonLoginIdEdit)!!.setText("player1")
            view.findViewById<EditText>(R.id.nexonLoginPasswordEdit)!!.setText("secret-pw")
            view.findViewById<Button>(R.id.nexonLoginButton)!!.performClick()
        }

        val result = StandIn.await<NXToyResult> { done -> NXToyAuthManager.getInstance().postSignInRequest(info, activity) { done(it) } }

        assertEquals(0, result.errorCode)
        val session = NXToySessionManager.getInstance().session
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, session.type)
        assertTrue(session.userId, session.userId.startsWith("30"))
        nexonCom.signIn(activity, true, null)
        assertEquals("player1", shownSignIn().findViewById<EditText>(R.id.nexonLoginIdEdit)!!.text.toString())
    }

    @Test
    fun aWrongPasswordIsRefusedByTheServer() {
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "player1", "not-it".toCharArray())

        val result = StandIn.await<NXToyResult> { done -> NXToyAuthManager.getInstance().postSignInRequest(info, activity) { done(it) } }

        assertEquals(NexonComEndpoints.INVALID_CREDENTIALS, result.errorCode)
    }

    @Test
    fun loginByLastNexonSNSignsTheMemberInAgain() {
        FacadeEndpoints.install(server)
        val account = NPAccount.getInstance(activity)
        StandIn.await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
        StandIn.await<NXToyResult> { done -> account.NXLogin(activity, "player1", "secret-pw".toCharArray()) { done(it) } }
        assertEquals(7_000_000L, NXToySessionManager.getInstance().session.nexonSn)

        var again: NXToyResult? = null
        account.loginByLastNexonSN(activity) { again = it }
        val view = shownSignIn()
        view.findViewById<EditText>(R.id.nexonLoginIdEdit)!!.setText("player1")
        view.findViewById<EditText>(R.id.nexonLoginPasswordEdit)!!.setText("secret-pw")
        view.findViewById<Button>(R.id.nexonLoginButton)!!.performClick()
        assertEquals(0, StandIn.waitFor { again }.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, NXToySessionManager.getInstance().session.type)
    }
}
