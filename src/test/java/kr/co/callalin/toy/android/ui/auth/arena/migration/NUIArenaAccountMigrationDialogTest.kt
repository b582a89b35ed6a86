package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.app.Activity
import android.app.Fragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.npaccount.R
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountEmailVerificationFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationCompletionFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationNoticeFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountSignUpFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import java.time.Duration

/** The Arena migration dialog walked page by page against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NUIArenaAccountMigrationDialogTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private lateinit var dialog: NUIArenaAccountMigrationDialog
    private var outcome: Any? = null

    @Before
    fun start() {
        server = StandIn.start()
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme)
        activity = host.setup().get()
        dialog = NUIArenaAccountMigrationDialog.newInstance(activity, "guid-9", "old-7", 1, "mig-token", NXToyLoginType.LoginTypeGoogle.value)
        dialog.callback = object : NUIArenaAccountMigrationDialog.Callback {
            override fun onFailure(failCode: Int, failMessage: String) { outcome = failCode }
            override fun onComplete() { outcome = "complete" }
        }
        dialog.showDialog(activity, NUIArenaAccountMigrationDialog.TAG)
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

    private inline fun <reified T : Fragment> page(): T {
        idleUntil { dialog.isAdded }
        idleUntil { dialog.childFragmentManager.findFragmentById(com.callalin.platform.ui.R.id.fragmentContainerView) is T }
        return dialog.childFragmentManager.findFragmentById(com.callalin.platform.ui.R.id.fragmentContainerView) as T
    }

    /** Taps a view once the previous tap is long enough ago (NUIClickListener swallows quick ones). */
    private fun tap(fragment: Fragment, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val view = fragment.view!!.findViewById<View>(id)!!
        idleUntil { view.isEnabled }
        view.performClick()
    }

    @Test
    fun noticeEmailVerificationSignUpAndCompletionLinkTheNewArenaAccountThatThenSignsInByType() {
        val notice = page<NUIArenaAccountMigrationNoticeFragment>()
        idleUntil { server.received().any { it.endsWith("/sdk/conflictUserInfo.nx") } && !dialog.isShowingProgress() }
        tap(notice, R.id.createBtn)

        val signUp = page<NUIArenaAccountSignUpFragment>()
        val inputs = signUp.view!!
        inputs.findViewById<View>(R.id.emailInput)!!.findViewById<EditText>(R.id.inputEditText)!!.setText("mia@example.com")
        inputs.findViewById<View>(R.id.passwordInput)!!.findViewById<EditText>(R.id.inputEditText)!!.setText("long-password")
        tap(signUp, R.id.createBtn)

        // A new account is asked to verify its e-mail: the code goes to the mailbox on request.
        val verification = page<NUIArenaAccountEmailVerificationFragment>()
        tap(verification, R.id.resendBtn)
        idleUntil { server.arenaCodeSentTo("mia@example.com") != null }
        verification.view!!.findViewById<EditText>(R.id.verifyCodeInput)!!.setText(server.arenaCodeSentTo("mia@example.com"))
        tap(verification, R.id.verifyBtn)

        val completion = page<NUIArenaAccountMigrationCompletionFragment>()
        assertTrue(server.received().any { it.endsWith("/sdk/linkMembership.nx") })
        tap(completion, R.id.confirmBtn)
        idleUntil { outcome != null }

        assertEquals("complete", outcome)

        // The game signs the new account in by type with the e-mail and password it signed up with.
        val account = StandIn.signedInGame(server, activity)
        var login: NXToyResult? = null
        account.login(activity, NXToyLoginType.LoginTypeNXArena.value) { login = it }
        val form = StandIn.waitFor { activity.fragmentManager.findFragmentByTag("NXPArenaLoginDialog")?.view as ViewGroup? }
        (form.getChildAt(1) as EditText).setText("mia@example.com")
        (form.getChildAt(2) as EditText).setText("long-password")
        (form.getChildAt(3) as Button).performClick()
        assertEquals(0, StandIn.waitFor { login }.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXArena.value, NXToySessionManager.getInstance().session.type)
    }

    @Test
    fun closingBeforeTheMigrationIsACancel() {
        page<NUIArenaAccountMigrationNoticeFragment>()

        dialog.close(dialog)

        assertEquals(AuthErrorCode.UserCancel.value, outcome)
    }
}
