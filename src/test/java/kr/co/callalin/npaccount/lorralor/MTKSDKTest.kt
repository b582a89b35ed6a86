package kr.co.callalin.npaccount.lorralor

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback
import com.callalin.datasdk.delivery.NXDDeliveryManager
import com.callalin.datasdk.log.NXPLog
import io.lorralor.apptest.NexonGSMTKManager
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.SharedModuleStandInServer
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.LockSupport
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.model.NXToyService
import kr.co.callalin.npaccount.services.NXPService
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import sdkserver.AccountsEndpoints
import sdkserver.FacadeEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn

/** The host glue as the SDK starts it: MTK at the application start, a sign-in that logs in to the app-test server, NX logs fed by NPNXLogForMTK. */
@RunWith(RobolectricTestRunner::class)
class MTKSDKTest {
    private lateinit var sdkServer: SdkStandInServer
    // the app-test server takes the tokens the SDK's sign-in server issued
    private val server = SharedModuleStandInServer("app-id") { sdkServer.ownerOf(it)?.toString() }
    private val logs = CopyOnWriteArrayList<String>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val meta = (info.metaData ?: Bundle().also { info.metaData = it }).apply {
            putString("com.callalin.platform.ServerEnvironment", "QA")
            putString("com.callalin.platform.AnalyticsServiceID", "nxlog-svc")
        }
        // the application start (NXPApplicationStartProvider) starts MTK
        sdkServer = StandIn.start()
        meta.putString("com.callalin.platform.ServerURL.Lorralor", server.baseUrl)
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance())
        FacadeEndpoints.install(sdkServer).useLorralor(0, 1, 1)
        SignInEndpoints.install(sdkServer, AccountsEndpoints.install(sdkServer))
        MTKSDK.setLogger(NXPMTKStringCallback { it?.let(logs::add) })
        activity = StandIn.hostActivity()
    }

    @After
    fun tearDown() {
        // signing out clears the MTK side's readiness
        NXToySessionManager.getInstance().onUpdateUser(null)
        setService(null)
        NexonGSMTKManager.logout()
        KmmIdentityManager.reset()
        server.stop()
        sdkServer.close()
    }

    /** The service as enterToy's answer leaves it in NXPService. */
    private fun setService(service: NXToyService?) =
        NXPService::class.java.getDeclaredField("currentService").apply { isAccessible = true }.set(NXPService.getInstance(), service)

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; log: $logs" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun aGuestSignInLogsInToTheAppTestServerAndAnNXLogOpensTheSurvey() {
        server.route("/login") { _, userId ->
            buildJsonArray {
                add(buildJsonObject {
                    put("commandID", "srv-$userId")
                    putJsonObject("filter") { put("type", "LEVEL_UP"); put("conditions", buildJsonArray { }) }
                    putJsonObject("action") { put("type", "survey"); putJsonObject("option") { put("offset", 0); put("duration", 0) } }
                })
            }
        }
        server.route("/getSurveyPack") { _, _ -> buildJsonObject { put("objectId", "pack-1"); putJsonObject("triggerRule") { put("type", "event") } } }
        val account = NPAccount.getInstance(activity)
        StandIn.initializeAndSignInAsGuest(account, activity)
        await { "lorralor: login succeeded." in logs }
        assertEquals("77001", KmmIdentityManager.serviceId)

        account.sendNXLog("LEVEL_UP", """{"level":2}""")
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(MTKSectionSurveyActivity::class.java.name, survey.component?.className)
        assertEquals("pack-1", survey.getStringExtra("EXTRA_SURVEYPACK_ID"))
    }

    @Test
    fun anInGameSurveysVoiceAnswerIsStoredAndItsRecordingSubmitted() {
        // a recording object for the upload the request names
        server.route("/makeRecordingS3Object") { body, _ -> buildJsonObject { putJsonObject("result") { put("objectId", "rec:" + body.jsonObject["s3Info"]!!.jsonObject["key"]!!.jsonPrimitive.content) } } }
        val completions = CopyOnWriteArrayList<JsonElement>()
        server.route("/surveySectionCompletion") { body, _ -> completions += body; buildJsonObject { putJsonObject("completion") { put("objectId", "c-1"); put("isFinished", true) } } }
        val (survey, dialog) = recordAVoiceAnswer()
        dialog.requireViewById<View>(R.id.tv_submit).performClick()
        await { !dialog.isShowing }
        survey.requireViewById<View>(R.id.complete_button).performClick()
        await { completions.isNotEmpty() }

        val part = server.uploads.keys.single()
        assertEquals("RIFF", String(server.uploads.getValue(part), 0, 4))
        val answer = completions.single().jsonObject["answers"]!!.jsonObject["qv"]!!.jsonArray
        assertEquals("rec:" + part.substringBeforeLast('/'), answer[1].jsonPrimitive.content)
    }

    @Test
    fun aRecordedVoiceAnswerPlaysBackToItsEnd() {
        val dialog = recordAVoiceAnswer().second
        // the play button hides while the take plays and comes back once it has played to its end
        dialog.binding.ivStartAudio.performClick()
        assertEquals(View.GONE, dialog.binding.ivStartAudio.visibility)
        await { dialog.binding.ivStartAudio.visibility == View.VISIBLE }
    }

    /** After a guest sign-in, the in-game module's survey opens and the player records an answer to its voice question. */
    private fun recordAVoiceAnswer(): Pair<MTKSectionSurveyActivity, VoiceDialogView> {
        server.route("/login") { _, _ -> buildJsonArray { } }
        server.route("/getSurveySection") { _, _ -> Json.parseToJsonElement("""{"section":{"objectId":"s1","sectionId":"s1","title":"Voice",
            "sectionLayouts":[{"question":"qv"}]},"questions":[{"objectId":"qv","key":"qv","questionType":"voice","title":"voice","isSelectable":true}]}""") }
        // the microphone: silence, as fast as it is spoken (16 kHz, 16-bit mono)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) = sizeInBytes.also { LockSupport.parkNanos(it * 31_250L) }
        })
        StandIn.initializeAndSignInAsGuest(NPAccount.getInstance(activity), activity)
        await { "lorralor: login succeeded." in logs }

        val intent = MTKSectionSurveyActivity.createIntent(activity, "inapp", null, "pack-1", scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING)
        val survey = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, intent).setup().get()
        // the section's first page, then its voice question
        await { survey.requireViewById<ViewPager2>(R.id.view_pager).adapter?.itemCount == 2 }
        survey.requireViewById<View>(R.id.next_button).performClick()
        await { survey.findViewById<View>(R.id.iv_record_btn_voice) != null }
        survey.requireViewById<View>(R.id.iv_record_btn_voice).performClick()
        survey.onRequestPermissionsResult(VoiceViewHolder.REQUEST_CODE, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val dialog = ShadowDialog.getLatestDialog() as VoiceDialogView
        dialog.requireViewById<View>(R.id.iv_record_btn).performClick()
        await { dialog.binding.recordProgressBar.progress > 0 }
        dialog.requireViewById<View>(R.id.iv_stop_record).performClick()
        await { dialog.requireViewById<View>(R.id.tv_submit).isEnabled }
        return survey to dialog
    }

    @Test
    fun aRefusedLoginLoadsNoCommands() {
        StandIn.await<NXToyResult> { done -> NPAccount.getInstance(activity).initialize(activity) { done(it) } }
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = "guid-1"; nptoken = "np-unknown" })
        await { logs.any { it.startsWith("lorralor : login failed") } }
        NXDDeliveryManager.deliveryNXLog(1000L, NXPLog().apply { log = mutableMapOf("type" to "LEVEL_UP", "LEVEL_UP" to mapOf("level" to 2)) }, true, 0L, "KR")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
