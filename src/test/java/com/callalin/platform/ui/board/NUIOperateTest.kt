package com.callalin.platform.ui.board

import android.app.Activity
import android.os.Looper
import android.view.View
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebView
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
class NUIOperateTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    @Test
    fun batchNoticeOpensOnTheBatchNoticeServerFromSettingsAndReportsItsClose() {
        var closed: Pair<String, Int>? = null
        NUIOperate.showBatchNotice(activity) { name, tag -> closed = name to tag }
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.fragmentManager.findFragmentByTag(NUIOperate.BATCH_NOTICE_TAG) as NUIBatchNoticeDialog
        val page = dialog.dialog!!.findViewById<NUIWebView>(R.id.webView)!!
        val url = shadowOf(page.webView).lastLoadedUrl
        assertTrue(url, url.startsWith(server.urlOf("BatchNotice") + "/batch-notice?gid=77001&locale="))

        dialog.dialog!!.findViewById<View>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NUIOperate.BATCH_NOTICE_SCREEN_NAME to NXToyRequestTag.CloseWeb.value, closed)
    }

    @Test
    fun theConsentPopupAsksAndTheAnswerIsStoredAndReported() {
        var answered: Int? = null
        var failed: NUIError? = null
        NUIOperate.showUserConsentPopup(activity, "P1", { status, _ -> answered = status }, { failed = it })
        fun failedOr(value: () -> Any?) = failed?.let { throw AssertionError("${it.code} ${it.message}") } ?: value()

        val dialog = waitFor { failedOr { activity.fragmentManager.findFragmentByTag("NUIUserConsentDialog") } } as NUIUserConsentDialog
        // NUIClickListener swallows taps that come sooner than 300 ms after the last one (or after start-up).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { dialog.dialog?.findViewById<View>(R.id.btnPositive) }.performClick()

        assertEquals(1, waitFor { failedOr { answered } })
        // The stand-in now holds the agreement, so asking again reports it without a popup.
        answered = null
        NUIOperate.showUserConsentPopup(activity, "P1", { status, _ -> answered = status }, { failed = it })
        assertEquals(1, waitFor { failedOr { answered } })
    }

    @Test
    fun withoutASignedInUserTheConsentPopupFailsAtOnce() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        var failed: NUIError? = null
        NUIOperate.showUserConsentPopup(activity, "P1", { _, _ -> }, { failed = it })

        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, failed!!.code)
        assertNull(activity.fragmentManager.findFragmentByTag("NUIUserConsentDialog"))
    }
}
