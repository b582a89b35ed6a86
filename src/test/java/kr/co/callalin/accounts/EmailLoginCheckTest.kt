package kr.co.callalin.accounts

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.AccountsEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** The e-mail login's first step: the check dialog asks the server whether the address is registered. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginCheckTest {
    private lateinit var server: SdkStandInServer
    private lateinit var accounts: AccountsEndpoints
    private var answer: Pair<Boolean, String>? = null

    @Before
    fun start() {
        server = StandIn.start()
        accounts = AccountsEndpoints.install(server)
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

    private fun check(activity: Activity, email: String): ViewGroup {
        val dialog = NPEmailLoginCheckDialog.newInstance(activity, null)
        dialog.setResultListener { _, _, isRegistered, checked -> answer = isRegistered to checked }
        dialog.setEmailId(email)
        dialog.showDialog(activity, NPEmailLoginCheckDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.view as ViewGroup
        // A click within the swallow delay of the last one is ignored, as a person's double tap is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (view.getChildAt(5) as Button).performClick()
        return view
    }

    @Test
    fun registeredAddressGoesToSignInOthersToSignUpAndBadOnesStay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        accounts.registerEmailAccount("mia@example.com")

        check(activity, "mia@example.com")
        idleUntil { answer != null }
        assertEquals(true to "mia@example.com", answer)

        answer = null
        check(activity, "new@example.com")
        idleUntil { answer != null }
        assertEquals(false to "new@example.com", answer)

        answer = null
        val form = check(activity, "not-an-address")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, answer)
        assertTrue((form.getChildAt(4) as TextView).text.isNotEmpty())
        assertTrue(server.received().none { it.contains("not-an-address") })
        (form.getChildAt(3) as EditText).setText("")
        assertTrue((form.getChildAt(4) as TextView).text.isEmpty())
    }
}
