package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.PlateEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

@RunWith(RobolectricTestRunner::class)
class NPBasePlateStandAloneTest {
    private lateinit var server: SdkStandInServer
    private lateinit var plate: PlateEndpoints
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        plate = PlateEndpoints.install(server)
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shownTexts(tag: String): List<String> =
        waitFor { (activity.fragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view }.let(::texts)

    @Test
    fun gameInfoAndTermsListShowWhatTheServerServes() {
        plate.setGameInfo("game_name", "Toy Quest")
        plate.addTerm("baseplate", 1, "Terms of Service", "NORMAL")

        showGameInfo(activity)
        assertEquals(true, shownTexts("NPGameInfoDialog").contains("game_name : Toy Quest"))

        showTermsList(activity, "Terms")
        assertEquals(listOf("Terms", "Terms of Service"), shownTexts("NPTermsListDialog"))
    }

    @Test
    fun aTermsListWithGdprTermsIsNotShown() {
        plate.addTerm("baseplate", 2, "Privacy (GDPR)", "GDPR")
        showTermsList(activity, "Terms")
        waitFor { server.received().firstOrNull { it.endsWith("/getTermsList.nx") } }
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        assertNull(activity.fragmentManager.findFragmentByTag("NPTermsListDialog"))
    }
}
