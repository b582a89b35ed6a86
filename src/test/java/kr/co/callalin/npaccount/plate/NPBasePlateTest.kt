package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.google.gson.JsonObject
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.model.NXToyService
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdkserver.NexonComEndpoints
import sdkserver.PlateEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import java.time.Duration
import sdkserver.StandIn.waitFor

@RunWith(RobolectricTestRunner::class)
class NPBasePlateTest {
    private lateinit var server: SdkStandInServer
    private lateinit var plate: PlateEndpoints
    private lateinit var activity: Activity
    private val results = mutableListOf<NXToyResult>()
    private val listener = NPPlateListener { results += it }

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

    /** NUIClickListener drops clicks within 300 ms of the last one. */
    private fun View.tap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shownRecipes(): RecyclerView {
        val recycler = waitFor {
            (activity.fragmentManager.findFragmentByTag("BasePlateDialog") as DialogFragment?)?.view
                ?.findViewById<RecyclerView>(R.id.recipeRecycler)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return recycler
    }

    @Test
    fun thePlateShowsTheServedRecipesAndAClickRoutesToItsAction() {
        plate.addRecipe(3, "MY_ACCOUNT", "My account", JsonObject())
        plate.addRecipe(3, "META", "Event", JsonObject().apply { addProperty("event", "summer") })

        showPlate(activity, 3, emptyMap(), listener)
        val recycler = shownRecipes()
        assertEquals(listOf("My account", "Event"), (0 until 2).flatMap { texts(recycler.findViewHolderForAdapterPosition(it)!!.itemView) })

        recycler.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val account = waitFor { (activity.fragmentManager.findFragmentByTag("NPUserInfoDialog") as DialogFragment?)?.view }
        assertEquals("My account", texts(account).first())

        recycler.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        val meta = results.single() as NXToyPlateActionPerformedResult
        assertEquals(NXToyRequestTag.PlateButtonClick.value, meta.requestTag)
        assertTrue(meta.result!!.contains("summer"))
    }

    @Test
    fun aPlateTheServerFailsToServeReportsItsErrorAsTheClose() {
        plate.failPlate(4)

        showPlate(activity, 4, emptyMap(), listener)
        val alert = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        alert.findViewById<View>(R.id.alert_btn_positive)!!.tap()

        val error = results.single()
        assertNotEquals(0, error.errorCode)
        assertEquals(NXToyRequestTag.PlateClosed.value, error.requestTag)
    }

    @Test
    fun globalAccountDeletionClosesThePlateOnlyOnceTheMemberIsGone() {
        val nexonCom = NexonComEndpoints.install(server)
        nexonCom.registerAccount("player1", "secret-pw")
        // The service's setting as enterToy stores it: a global (Arena) game.
        val service = NXPService.getInstance()
        NXPService::class.java.getDeclaredField("currentService").apply { isAccessible = true }
            .set(service, NXToyService().apply { useGbNpsn = 1; useGbArena = 1 })
        NXPService::class.java.getDeclaredField("localeManager").apply { isAccessible = true }
            .set(service, kr.co.callalin.npaccount.NXToyLocaleManager.getInstance(activity))
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "player1", "secret-pw".toCharArray())
        assertEquals(0, StandIn.await<NXToyResult> { done -> NXToyAuthManager.getInstance().postSignInRequest(info, activity) { done(it) } }.errorCode)
        plate.addRecipe(5, "ACCOUNT_UNREGISTER_ARENA", "Delete account", JsonObject())

        showPlate(activity, 5, emptyMap(), listener)
        fun deleteOnTheCustomerCentrePage() {
            shownRecipes().findViewHolderForAdapterPosition(0)!!.itemView.tap()
            val page = waitFor { (activity.fragmentManager.findFragmentByTag("NPCSDialog") as DialogFragment?)?.dialog }
            page.findViewById<View>(R.id.closeBtn)!!.tap()
        }

        // The member is still there after the page closes: the plate stays and nothing is reported.
        deleteOnTheCustomerCentrePage()
        waitFor { server.received().firstOrNull { it.endsWith("/getNexonUserStatus.nx") } }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        assertEquals(emptyList<NXToyResult>(), results)

        // (the plate keeps ignoring the user after this close, as its action leaves it) ...
        (activity.fragmentManager.findFragmentByTag("BasePlateDialog") as DialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // ... and once the member withdrew on the page, a new plate closes with the deletion's success.
        nexonCom.secede("player1")
        showPlate(activity, 5, emptyMap(), listener)
        deleteOnTheCustomerCentrePage()
        assertEquals(0, waitFor { results.firstOrNull() }.errorCode)
        assertEquals(null, activity.fragmentManager.findFragmentByTag("BasePlateDialog"))
    }
}
