package kr.co.callalin.npaccount.board

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

@RunWith(RobolectricTestRunner::class)
class NXBoardManagerTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private val boards = NXBoardManager.getInstance()

    @Before
    fun start() {
        server = StandIn.start()
        NXToyCommonPreferenceController.getInstance().serviceClientId = "cid-1"
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    private fun shown(tag: String): NPWebDialogBase = waitFor { activity.fragmentManager.findFragmentByTag(tag) as NPWebDialogBase? }

    private fun webViewOf(dialog: NPWebDialogBase): WebView =
        dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView

    @Test
    fun eachBoardOpensItsDialogOnThePageBuiltFromSettingsWithToyHeaders() {
        val page = server.urlOf("Page")
        val boardsAndUrls = listOf<Pair<() -> Unit, String>>(
            { boards.showNotice(activity, null) } to "$page/notice?client_id=cid-1",
            { boards.showFAQ(activity) } to "$page/faq?client_id=cid-1",
            { boards.showItemProbability(activity) } to "$page/probability?client_id=cid-1",
            { boards.showEventWeb(activity, "$page/event/7") } to "$page/event/7",
            { boards.showHelpCenter(activity, "$page/help") } to "$page/help",
        )
        for ((show, url) in boardsAndUrls) {
            show()
            val webView = webViewOf(shown("NXPWebDialog"))
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
            val headers = shadowOf(webView).lastAdditionalHttpHeaders
            assertTrue(headers.toString(), headers["x-toy-locale"]!!.matches(Regex("[a-z]+(-[A-Z]+)?")))
            if (url.contains("client_id")) assertEquals("cid-1", headers["x-toy-client-id"])
            boards.closeWeb()
            waitFor { if (activity.fragmentManager.findFragmentByTag("NXPWebDialog") == null) true else null }
        }

        // The notice's close reaches the caller as "notice" with its request tag.
        var closed: NXToyCloseResult? = null
        boards.showNotice(activity) { closed = it }
        shown("NXPWebDialog")
        boards.closeWeb()
        assertEquals("notice" to NXToyRequestTag.ShowNotice.value, waitFor { closed }.let { it.screenName to it.requestTag })

        boards.showNexonCustomerCenter(activity, null, "Help") { }
        val ncs = shown("NPNCSDialog")
        assertEquals(server.urlOf("NexonCustomerCenter") + "/ingame", shadowOf(webViewOf(ncs)).lastLoadedUrl)
    }

    @Test
    fun aPostedBatchNoticeOpensAndWithoutOneTheCallerIsToldThereIsNone() {
        var closed: NXToyCloseResult? = null
        boards.showBatchNotice(activity) { closed = it }
        assertEquals(NXToyErrorCode.EMPTY_BATCH_NOTICE.code to "batch_notice", waitFor { closed }.let { it.errorCode to it.screenName })
        assertNull(activity.fragmentManager.findFragmentByTag("NXPBatchNoticeDialog"))
        boards.showBatchNotice(activity, null) // nor without a listener
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.fragmentManager.findFragmentByTag("NXPBatchNoticeDialog"))

        server.postBatchNotice("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) // the "none" answer is kept a minute
        boards.showBatchNotice(activity, null)
        val url = shadowOf(webViewOf(shown("NXPBatchNoticeDialog"))).lastLoadedUrl
        assertTrue(url, url.startsWith(server.urlOf("BatchNotice") + "/batch-notice?gid=77001&locale="))
    }

    @Test
    fun dontShowTodayIsRememberedForTheGroup() {
        val results = mutableListOf<NXToyCloseResult>()
        val listener = object : NPTodayListener {
            override fun onClose(result: NXToyCloseResult) { results += result }
            override fun onClick(meta: String) {}
        }
        boards.showToday(activity, 3, true, listener)
        val today = shown("NPShowTodayDialog")
        assertEquals(server.urlOf("Page") + "/today?client_id=cid-1&groupCode=3", shadowOf(webViewOf(today)).lastLoadedUrl)

        // A tap counts once the click guard's delay has passed since start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        today.dialog!!.findViewById<View>(com.callalin.npaccount.R.id.dontShowTodayLayout)!!.performClick()
        assertEquals("today", waitFor { results.firstOrNull() }.screenName)

        // The same group stays hidden today; the caller is told so and no dialog opens.
        boards.showToday(activity, 3, true, listener)
        assertEquals(NXToyErrorCode.NOT_USED_SHOWTODAY.code, results[1].errorCode)
        assertNull(activity.fragmentManager.findFragmentByTag("NPShowTodayDialog"))
    }
}
