package kr.co.callalin.accounts

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.nxarena.NUIArena
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Arena e-mail sign-in through the plugin's NXPSignIn and its login dialog. */
@RunWith(RobolectricTestRunner::class)
class ArenaSignInTest {
    private var outcome: Any? = null
    private val listener = object : NXPProviderAuthenticationListener {
        override fun onSuccess(authenticationInfo: NXPProviderAuthenticationInfo) { outcome = authenticationInfo }
        override fun onFailure(error: NXPAuthError) { outcome = error }
    }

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
}
