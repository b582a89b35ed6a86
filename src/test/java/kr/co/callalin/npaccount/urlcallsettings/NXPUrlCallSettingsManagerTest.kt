package kr.co.callalin.npaccount.urlcallsettings

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.BoardEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

@RunWith(RobolectricTestRunner::class)
class NXPUrlCallSettingsManagerTest {
    private lateinit var server: SdkStandInServer
    private lateinit var endpoints: BoardEndpoints
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        endpoints = BoardEndpoints.install(server)
        NXToySessionManager.getInstance().session.type = NXToyLoginType.LoginTypeEmail.value
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    @Test
    fun aFetchedPlacementOpensItsLinkInTheWebDialog() {
        val link = server.urlOf("Page") + "/plcc/card"
        endpoints.putUrlCallSetting("card-1", link, "TYPE_WEB_VIEW")
        val manager = NXPUrlCallSettingsManager.getInstance()

        val fetched = await<NXPGetUrlCallSettingsResult> { done -> manager.getPLCCInfo(activity, listOf("card-1"), done) }
        assertEquals(listOf(link), fetched.result.urlCallSettings.map { it.url })

        manager.showPLCC(activity, "card-1", null)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("NXPWebDialog") as NPWebDialogBase
        val webView = dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aPlacementTheServerDoesNotKnowIsReportedAsEmptyData() {
        val result = await<NXPGetUrlCallSettingsResult> { done ->
            NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, listOf("nothing"), done)
        }
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.code, result.errorCode)
    }
}
