package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.eve.NXPEveInfo
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo
import kr.co.callalin.npaccount.eve.result.NXPEveResult
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdkserver.CommunityEndpoints
import sdkserver.StandIn
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NXPEveDialogTest {

    private fun showEve(results: MutableList<NXPEveResult>): Pair<Activity, NXPEveDialog> {
        val activity = StandIn.hostActivity()
        val url = "https://localresources.nexon/eve/index.html"
        val dialog = NXPEveDialog.newInstance(activity, NXPWebInfo(url)).apply {
            setEveInfo(NXPEveInfo().apply { this.url = url })
            setEveListener { results += it }
        }
        dialog.showDialog(activity, NXPEveDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to dialog
    }

    private fun webViewOf(dialog: NXPEveDialog): WebView =
        dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView

    @Test
    fun anEvePageReadsItsInfoAndItsMetaLinkReachesTheGame() {
        val results = mutableListOf<NXPEveResult>()
        val (_, dialog) = showEve(results)
        val webView = webViewOf(dialog)
        assertEquals("https://localresources.nexon/eve/index.html", shadowOf(webView).lastLoadedUrl)
        val eve = shadowOf(webView).getJavascriptInterface("Eve") as NXPEveInterface
        assertEquals("https://localresources.nexon/eve/index.html", com.google.gson.JsonParser.parseString(eve.eveInfo).asJsonObject["url"].asString)

        eve.openLink("""{"linkType":${NXPEveLinkInfo.NXPEveLinkType.META_PURCHASED.value},"meta":"shop=3","pid":"p-9"}""")
        shadowOf(Looper.getMainLooper()).idle()

        val result = results.single()
        assertEquals(NXPEveLinkInfo.NXPEveLinkType.META_PURCHASED.value, result.result.linkType)
        assertEquals("shop=3", result.result.meta)
        assertEquals("p-9", result.result.pid)
    }

    @Test
    fun aPageThatFailsToLoadClosesTheDialogWithEvePageFailed() {
        val results = mutableListOf<NXPEveResult>()
        val (activity, dialog) = showEve(results)
        val webView = webViewOf(dialog)
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://localresources.nexon/eve/index.html")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(NXToyErrorCode.EVE_PAGE_FAILED.code, results.single().errorCode)
        assertEquals(null, activity.fragmentManager.findFragmentByTag(NXPEveDialog.TAG))
    }

    @Test
    fun anEvePageInTheAppsStorageIsServedOnItsLocalDomain() = StandIn.start().use { server ->
        val activity = StandIn.hostActivity()
        val account = StandIn.signedInGame(server, activity)
        File(activity.getExternalFilesDir(null), "eve").apply { mkdirs() }.resolve("index.html").writeText("<html>eve</html>")
        val url = "https://localresources.nexon/eve/index.html"

        account.showEve(activity, NXPEveInfo().apply { this.url = url }) {}
        shadowOf(Looper.getMainLooper()).idle()

        val webView = webViewOf(activity.fragmentManager.findFragmentByTag(NXPEveDialog.TAG) as NXPEveDialog)
        // the dialog's client asks only the request's URL
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(url) }
        val page = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, request as WebResourceRequest)
        assertEquals("<html>eve</html>", page?.data?.readBytes()?.decodeToString())
    }

    @Test
    fun aCommunityLinkBeforeTheCommunityOpensSaysComingSoonOnce() = StandIn.start().use { server ->
        CommunityEndpoints.install(server)
        NXToyCommonPreferenceController.getInstance().serviceClientId = "game-1"
        val results = mutableListOf<NXPEveResult>()
        val (_, dialog) = showEve(results)
        val eve = shadowOf(webViewOf(dialog)).getJavascriptInterface("Eve") as NXPEveInterface
        eve.openLink("""{"linkType":${NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.value}}""")

        val popup = StandIn.waitFor { ShadowDialog.getShownDialogs().filterIsInstance<NUIAlertDialog>().firstOrNull() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<NUIAlertDialog>().size)
        popup.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code, results.single().errorCode)
    }
}
