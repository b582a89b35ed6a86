package io.lorralor.apptest

import android.app.Activity
import android.os.Looper
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.SharedModuleStandInServer
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app-test runtime as the host SDK starts it: initialize, logger, login to the app-test server, then NX logs. */
@RunWith(RobolectricTestRunner::class)
class AppTestManagerTest {
    private val server = SharedModuleStandInServer("app-id")
    private val logs = CopyOnWriteArrayList<String>()
    private val requests = CopyOnWriteArrayList<Pair<String, JsonElement>>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server.start()
        NexonGSMTKManager.initialize(RuntimeEnvironment.getApplication())
        NexonGSMTKManager.setLogger { logs += it }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        NexonGSMTKManager.logout()
        KmmIdentityManager.reset()
        server.stop()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; log: $logs" }
            // the main looper's clock follows the real one, so delayed posts run when due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun command(id: String, logType: String, action: String, duration: Long) = buildJsonObject {
        put("commandID", id)
        putJsonObject("filter") { put("type", logType); put("conditions", buildJsonArray { }) }
        putJsonObject("action") {
            put("type", action)
            putJsonObject("option") { put("offset", 0); put("duration", duration) }
        }
    }

    private fun login(token: String) =
        NexonGSMTKManager.login("svc", "guid-1", token, server.baseUrl, false, false, false, "debug")

    @Test
    fun nxLogsMatchingTheLoginCommandsUploadScreenshotsAndShowTheSurvey() {
        server.route("/login") { body, userId ->
            requests += "/login" to body
            buildJsonArray {
                add(command("cap-$userId", "STAGE_CLEAR", "screenCapture", 2000))
                add(command("srv-$userId", "LEVEL_UP", "survey", 0))
            }
        }
        server.route("/getSurveyPack") { body, _ ->
            buildJsonObject {
                put("objectId", "pack-" + body.jsonObject["commandID"]!!.jsonPrimitive.content)
                putJsonObject("triggerRule") { put("type", "event") }
            }
        }
        // presigned upload URLs for the files the request names, then the completion
        server.route("/getScreenShotUploadUrls") { body, _ ->
            val commandId = body.jsonObject["commandID"]!!.jsonPrimitive.content
            buildJsonArray {
                body.jsonObject["fileList"]!!.jsonArray.forEachIndexed { i, file ->
                    val key = "$commandId/${file.jsonPrimitive.content}"
                    add(buildJsonObject { put("uploadId", "u$i"); put("key", key); put("url", "${server.baseUrl}/upload/$key") })
                }
            }
        }
        server.route("/completeScreenShotUpload") { body, _ -> requests += "/completeScreenShotUpload" to body; buildJsonObject { } }
        login(server.issueSession("guid-1"))
        await { "lorralor: login succeeded." in logs }
        assertEquals("ANDROID", requests.single().second.jsonObject["os"]!!.jsonPrimitive.content)

        NexonGSMTKManager.log("""{"type":"LEVEL_UP","LEVEL_UP":{"level":2}}""")
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(MTKSectionSurveyActivity::class.java.name, survey.component?.className)
        assertEquals("pack-srv-guid-1", survey.getStringExtra("EXTRA_SURVEYPACK_ID"))

        // the screen is captured every second once the commands hold a screen capture
        await { "lorralor: screen capture initiated" in logs }
        Thread.sleep(1500)
        NexonGSMTKManager.log("""{"type":"STAGE_CLEAR","STAGE_CLEAR":{"stage":1}}""")
        await { requests.any { it.first == "/completeScreenShotUpload" } }
        val complete = requests.first { it.first == "/completeScreenShotUpload" }.second.jsonObject
        assertEquals("cap-guid-1", complete["commandID"]!!.jsonPrimitive.content)
        val uploaded = complete["uploadInfoList"]!!.jsonArray.map { it.jsonObject["key"]!!.jsonPrimitive.content }
        assertTrue(uploaded.isNotEmpty())
        // each uploaded file is a JPEG of the screen
        uploaded.forEach { key -> assertEquals(0xFF.toByte(), server.uploads.getValue(key)[0]) }
    }

    @Test
    fun refusedLoginLoadsNoCommandsAndTheSameUserIsNotRetried() {
        login("np-unknown")
        await { logs.any { it.startsWith("lorralor : login failed") } }
        // a second login of the same guid is ignored
        login("np-unknown")
        Thread.sleep(300)
        assertEquals(1, logs.count { it.startsWith("lorralor: trying login") })
        NexonGSMTKManager.log("""{"type":"LEVEL_UP","LEVEL_UP":{"level":2}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }
}
