package kr.co.callalin.nxcom

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.npaccount.R
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog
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
import sdkserver.NexonComEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

/** The Nexon.com ID/password sign-in dialog against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NexonComSignInTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private var signedIn: NXPProviderAuthenticationInfo? = null
    private var failed: NXPAuthError? = null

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

    private fun signIn(password: String): NXPNXComSignInDialog {
        val dialog = NXPNXComSignInDialog.newInstance(activity, "player1", true)
        dialog.setResultListener(object : NXPProviderAuthenticationListener {
            override fun onSuccess(info: NXPProviderAuthenticationInfo) { signedIn = info }
            override fun onFailure(error: NXPAuthError) { failed = error }
        })
        dialog.showDialog(activity, NXPNXComSignInDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.dialog!!.window!!.decorView
        view.findViewById<EditText>(R.id.nexonLoginPasswordEdit)!!.setText(password)
        val login = view.findViewById<Button>(R.id.nexonLoginButton)!!
        assertTrue(login.isEnabled)
        login.performClick()
        return dialog
    }

    @Test
    fun rightPasswordSignsInAndClosesTheDialog() {
        val dialog = signIn("secret-pw")
        assertEquals("player1", waitFor { signedIn }.getId())
        assertEquals("secret-pw", String(signedIn!!.passwordChars!!))
        assertNull(dialog.dialog)
    }

    @Test
    fun wrongPasswordKeepsTheDialogWithTheServersError() {
        val dialog = signIn("wrong")
        val error = dialog.dialog!!.window!!.decorView.findViewById<TextView>(R.id.nexonLoginErrorText)!!
        assertEquals("Wrong id or password.", waitFor { error.text.toString().ifEmpty { null } })
        assertNull(signedIn)
        assertNull(failed)
    }
}
