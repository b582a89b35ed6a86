package io.lorralor.apptest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import io.lorralor.android.apptest.manager.NexonGSRTCManager
import io.lorralor.sdk.rtc.RtcHelper
import io.lorralor.sharedmodule.SharedModuleStandInServer
import io.lorralor.sharedmodule.datetime.Instant
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import janus.JanusServer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The streaming job: screen-capture consent, foreground service, room info from the app-test server, Janus publish. */
@RunWith(RobolectricTestRunner::class)
class ScreenStreamingTest {
    private val server = SharedModuleStandInServer("app-id")
    private val janus = JanusServer(1234L)
    private var finished: String? = null
    private lateinit var activity: Activity
    private var service: ServiceController<NexonGSMTKService>? = null

    @Before
    fun setUp() {
        server.start()
        // the host app is installed, with its icon for the streaming notification
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, BitmapDrawable(app.resources, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        MTKApplicationTracker.initialize(RuntimeEnvironment.getApplication(), object : MTKApplicationTracker.TrackerCallback {
            override fun onForeground() {}
            override fun onBackground() {}
        })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.serverUrl = server.baseUrl
        KmmIdentityManager.npToken = server.issueSession("guid-1")
    }

    @After
    fun tearDown() {
        NexonGSRTCManager.stopRecording("test end")
        service?.destroy()
        RtcHelper.stopAll()
        janus.close()
        server.stop()
        KmmIdentityManager.reset()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    private fun startRecording(commandId: String): Int {
        NexonGSRTCManager.startRecording(commandId, Instant(System.currentTimeMillis() + 60_000)) { finished = it }
        return shadowOf(activity).nextStartedActivityForResult.requestCode
    }

    // The foreground service the consent result starts: creating it begins the streaming.
    private fun createStartedService() {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(NexonGSMTKService::class.java.name, started.component?.className)
        service = Robolectric.buildService(NexonGSMTKService::class.java, started).create()
    }

    @Test
    fun consentedRecordingPublishesTheScreenInTheCommandsRoom() {
        // the room the server gives out for a command
        server.route("/getJanusRoomInfo") { body, _ ->
            buildJsonObject {
                put("socketUrl", janus.url())
                put("id", 1234)
                put("pin", body.jsonObject["commandID"]!!.jsonPrimitive.content)
            }
        }
        NexonGSRTCManager.onActivityResult(startRecording("cmd-1"), Activity.RESULT_OK, Intent())
        createStartedService()

        // the screen publisher joins the room with the command's pin
        await { janus.received().any { it.optJSONObject("body")?.optString("request") == "join" } }
        val join = janus.received().first { it.optJSONObject("body")?.optString("request") == "join" }.getJSONObject("body")
        assertEquals(1234L, join.getLong("room"))
        assertEquals("cmd-1", join.getString("pin"))
        assertNull(finished)
    }

    @Test
    fun theActivityTheUserComesBackToAsksForConsent() {
        // a second screen opens over the first, then the user goes back to the first
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        second.pause().stop()
        first.pause().resume()
        assertSame(first.get(), MTKApplicationTracker.currentActivity)
    }

    @Test
    fun refusedConsentOrMissingRoomEndsTheRecording() {
        NexonGSRTCManager.onActivityResult(startRecording("cmd-2"), Activity.RESULT_CANCELED, null)
        assertEquals("media projection failed", finished)

        // the server gives out no room: the job is reported as skipped
        var skipped: String? = null
        server.route("/reportSkippedCommand") { body, _ -> skipped = body.toString(); buildJsonObject { } }
        NexonGSRTCManager.onActivityResult(startRecording("cmd-3"), Activity.RESULT_OK, Intent())
        createStartedService()
        await { finished == "getJanusRoomInfo failed" }
        await { skipped != null }
        assert(skipped!!.contains("cmd-3"))
    }
}
