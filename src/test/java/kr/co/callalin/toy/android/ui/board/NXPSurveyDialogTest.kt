package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.platform.ui.R
import kr.co.callalin.mdev.android.web.NXPWebInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NXPSurveyDialogTest {

    @Test
    fun theSurveyPageAsksForItsIdsThroughNXLiveApp() {
        // What Android does for the manifest's start-up provider when the host's process starts.
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NXToyCommonPreferenceController.getInstance().advertisingId = "ad-1"
        NXPSurveyDialog.newInstance(activity, NXPWebInfo("http://127.0.0.1:1/survey")).showDialog(activity, "survey")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("survey") as NXPSurveyDialog
        val webView = dialog.dialog!!.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView
        assertEquals("http://127.0.0.1:1/survey", shadowOf(webView).lastLoadedUrl)

        // What the page's script does: NXLiveApp.getUniqueID(); the answer comes back as a call of its setUniqueID.
        val bridge = shadowOf(webView).getJavascriptInterface("NXLiveApp")
        bridge.javaClass.getMethod("getUniqueID").apply { isAccessible = true }.invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()

        val os = NXToyCommonPreferenceController.getInstance().os
        assertEquals(
            "javascript:setUniqueID(\"ad-1\",\"\",\"\",{\"os\":\"$os(${android.os.Build.VERSION.RELEASE})\"})",
            shadowOf(webView).lastEvaluatedJavascript,
        )
    }
}
