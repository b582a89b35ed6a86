package kr.co.callalin.npaccount.community

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunityDialog
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.CommunityEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

@RunWith(RobolectricTestRunner::class)
class NPCommunityTest {
    private lateinit var server: SdkStandInServer
    private lateinit var community: CommunityEndpoints
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        community = CommunityEndpoints.install(server)
        NXToyCommonPreferenceController.getInstance().serviceClientId = "game-1"
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun communityOpensOnTheServedHomeOpensAThreadAndHandsAMetaBannerToTheGame() {
        community.openCommunity("game-1", 31, "toygame")
        community.addBanner("game-1", true, 1, "Event", "META", "item=7")
        community.addThread("game-1", 5, "News", 501, "Patch notes")
        community.addThread("game-1", 5, "News", 502, "Event winners")
        val metas = mutableListOf<String>()
        val closes = mutableListOf<NXToyCloseResult>()

        NPCommunity.showCommunity(activity, { metas += it }, { closes += it!! }, { error("failed: ${it.errorCode}") })

        val dialog = waitFor { (activity.fragmentManager.findFragmentByTag("NUICommunity") as NUICommunityDialog?)?.homeView }
            .let { activity.fragmentManager.findFragmentByTag("NUICommunity") as NUICommunityDialog }
        val home = dialog.homeView!!.findViewById<RecyclerView>(R.id.homeRecyclerView)!!
        home.layOut()
        shadowOf(Looper.getMainLooper()).idle()
        val threads = home.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.threadListRecyclerview)!!
        threads.layOut()
        assertEquals(2, threads.adapter!!.itemCount)
        threads.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("${server.urlOf("Community")}/toygame/thread?thread=501", shadowOf(dialog.webView!!.webView).lastLoadedUrl)

        dialog.onBackPressed()
        assertEquals(View.VISIBLE, dialog.homeView!!.visibility)
        val banners = home.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.mainBannerRecyclerview)!!
        banners.layOut()
        banners.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("item=7"), metas)
        assertEquals(NXToyRequestTag.ShowCommunity.value, closes.single().requestTag)
    }

    @Test
    fun aCommunityThatIsNotOpenOrNotOpenHereFailsWithItsCode() {
        fun failure(): NXToyResult = StandIn.await { done ->
            NPCommunity.showCommunity(activity, null, null) { done(it) }
        }
        assertEquals(NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code, failure().errorCode)

        community.openCommunity("game-1", 31, "toygame", "KR")
        val restricted = failure()
        assertEquals(NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code, restricted.errorCode)
        assertEquals(NXToyRequestTag.ShowCommunity.value, restricted.requestTag)
        assertTrue(activity.fragmentManager.findFragmentByTag("NUICommunity") == null)
    }
}
