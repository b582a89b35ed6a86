package kr.co.callalin.nxcom

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.npaccount.R
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.NexonComEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Getting a Nexon SN by signing in to Nexon.com from the provider selector, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NPGetNexonSNDialogTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private lateinit var dialog: NPGetNexonSNDialog
    private var outcome: Any? = null

    @Before
    fun start() {
        server = StandIn.start()
        NexonComEndpoints.install(server).registerAccount("player1", "secret-pw")
        kr.co.callalin.npaccount.services.NXPService.getInstance() // the SDK's start: the service answers the platform's questions
        kr.co.callalin.npaccount.auth.NXToyAuthManager.getInstance() // the auth core's start adds the provider plugins
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
        dialog = NPGetNexonSNDialog.newInstance(activity, null, null, true, NXToyLoginType.LoginTypeNXCom.value)
        dialog.setResultListener(object : NPGetNexonSNDialog.NXPGetNexonSNListener {
            override fun onSuccess(result: NXToyNexonSNResult, authenticationInfo: NXPProviderAuthenticationInfo?) { outcome = result }
            override fun onFailure(errorCode: Int, errorText: String) { outcome = errorCode }
        })
        dialog.showDialog(activity, NPGetNexonSNDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() = server.close()

    @Test
    fun theNexonComMemberSignedInGivesItsNexonSN() {
        // The user picks Nexon.com in the selector and signs in with its id and password.
        dialog.onClick(NXToyLoginType.LoginTypeNXCom.value.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val signIn = activity.fragmentManager.findFragmentByTag("NXPNXComSignInDialog") as NXPNXComSignInDialog
        val view = signIn.dialog!!.window!!.decorView
        view.findViewById<EditText>(R.id.nexonLoginIdEdit)!!.setText("player1")
        view.findViewById<EditText>(R.id.nexonLoginPasswordEdit)!!.setText("secret-pw")
        view.findViewById<Button>(R.id.nexonLoginButton)!!.performClick()

        val deadline = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val result = outcome as NXToyNexonSNResult

        assertEquals(7_000_000L, result.result.nexonSN)
        assertEquals("7000000", result.result.nexonSNString)
        assertEquals("player1", result.result.memberId)
        assertNull(activity.fragmentManager.findFragmentByTag(NPGetNexonSNDialog.TAG))
    }

    @Test
    fun closingTheSelectorIsACancel() {
        dialog.onBackPressed()

        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, outcome)
    }
}
