package kr.co.callalin.npaccount.promotion

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.google.gson.JsonObject
import kr.co.callalin.npaccount.listener.NPBannerListener
import kr.co.callalin.npaccount.listener.NPEndingBannerListener
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.BoardEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

@RunWith(RobolectricTestRunner::class)
class NXBannerManagerTest {
    private lateinit var server: SdkStandInServer
    private lateinit var endpoints: BoardEndpoints
    private lateinit var activity: Activity
    private val clicked = mutableListOf<String>()
    private var failed: NXToyResult? = null
    private val listener = object : NPBannerListener {
        override fun onBannerClick(activity: Activity, landInfo: String) { clicked += landInfo }
        override fun onDismissBanner() {}
        override fun onFailed(result: NXToyResult) { failed = result }
    }

    @Before
    fun start() {
        server = StandIn.start()
        endpoints = BoardEndpoints.install(server)
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    @Test
    fun theGroupsBannersAreFetchedAndAClickIsCountedAndHandedToTheGame() {
        endpoints.addBanner(5, JsonObject().apply {
            addProperty("sn", 41); addProperty("buttonText", "Go"); addProperty("landType", 3); addProperty("landInfo", "meta-41")
        })
        NXBannerManager.getInstance().showBanner(activity, 5, listener)
        val dialog = waitFor { activity.fragmentManager.findFragmentByTag("NPFullBannerDialog") as NPFullBannerDialog? }

        val root = dialog.view as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }
            .first { it is Button && it.text == "Go" }.performClick()

        assertEquals(listOf("meta-41"), waitFor { clicked.takeIf { it.isNotEmpty() } })
        assertEquals(1, waitFor { endpoints.clicksOf(5, 41, NXBannerManager.REQ_BANNER_CLICK_BTN).takeIf { it > 0 } })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.fragmentManager.findFragmentByTag("NPFullBannerDialog"))
    }

    @Test
    fun withoutAnEndingBannerTheGameIsOfferedExitOnly() {
        val account = StandIn.signedInGame(server, activity)
        var exited = false
        account.showEndingBanner(activity, object : NPEndingBannerListener {
            override fun onBannerClick(activity: Activity, landInfo: String) {}
            override fun onDismissBanner() {}
            override fun onExit(activity: Activity) { exited = true }
        })
        val root = waitFor { activity.fragmentManager.findFragmentByTag(NXPClosingBannerDialog.TAG) as NXPClosingBannerDialog? }.view as ViewGroup
        assertEquals(1, root.childCount)
        root.getChildAt(0).performClick()
        assertTrue(exited)
    }

    @Test
    fun aGroupWithoutBannersIsReportedAsNotRegistered() {
        NXBannerManager.getInstance().showBanner(activity, 9, listener)
        assertEquals(NXToyErrorCode.NOT_REGISTERED_BANNER.code, waitFor { failed }.errorCode)
    }
}
