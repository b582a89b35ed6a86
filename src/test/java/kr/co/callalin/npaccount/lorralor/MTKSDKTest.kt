package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback
import com.callalin.datasdk.delivery.NXDDeliveryManager
import com.callalin.datasdk.log.NXPLog
import io.lorralor.apptest.NexonGSMTKManager
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.SharedModuleStandInServer
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage
import kr.co.callalin.npaccount.auth.result.model.NXToyService
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.stats.NPNXLogForMTK
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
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

/** The host glue as the SDK starts it: MTKSDK.initialize, a sign-in that logs in to the app-test server, NX logs fed by NPNXLogForMTK. */
@RunWith(RobolectricTestRunner::class)
class MTKSDKTest {
    private val server = SharedModuleStandInServer("app-id")
    private val logs = CopyOnWriteArrayList<String>()
    private lateinit var activity: Activity
    private lateinit var othersObservers: List<NXPToySessionObserver>

    @Suppress("UNCHECKED_CAST")
    private val observers get() = NXToySessionManager::class.java.getDeclaredField("observers")
        .apply { isAccessible = true }.get(NXToySessionManager.getInstance()) as MutableList<NXPToySessionObserver>

    @Before
    fun setUp() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        (info.metaData ?: Bundle().also { info.metaData = it }).apply {
            putString("com.callalin.platform.ServerURL.Lorralor", server.baseUrl)
            putString("com.callalin.platform.ServiceID", "svc")
            putString("com.callalin.platform.ServerEnvironment", "QA")
        }
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        // session observers left by other tests' SDK parts stay out of this one
        othersObservers = observers.toList().also { observers.clear() }
        setService(NXToyService().apply { lorralorUsage = NXPLorralorUsage(0, 1, 1) })
    }

    @After
    fun tearDown() {
        // signing out clears the MTK side's readiness before its observers go
        NXToySessionManager.getInstance().onUpdateUser(null)
        observers.clear()
        observers.addAll(othersObservers)
        setService(null)
        NexonGSMTKManager.logout()
        KmmIdentityManager.reset()
        server.stop()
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

    /** The host's start: the SDK's app-test side, then the game's Activity. */
    private fun start() {
        MTKSDK.initialize(RuntimeEnvironment.getApplication())
        MTKSDK.setLogger(NXPMTKStringCallback { it?.let(logs::add) })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun signIn(token: String) =
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = "guid-1"; nptoken = token })

    /** An NX log as the analytics pipeline hands it to its delivery observer. */
    private fun deliverNXLog() {
        NPNXLogForMTK.INSTANCE
        val log = NXPLog().apply { this.log = mutableMapOf("type" to "LEVEL_UP", "LEVEL_UP" to mapOf("level" to 2)) }
        NXDDeliveryManager.deliveryNXLog(1000L, log, true, 0L, "KR")
    }

    @Test
    fun aSignedInUserLogsInToTheAppTestServerAndNXLogsReachTheManager() {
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
        start()
        assertEquals(2, observers.size)

        signIn(server.issueSession("guid-1"))
        await { "lorralor: login succeeded." in logs }
        assertEquals("svc", KmmIdentityManager.serviceId)

        deliverNXLog()
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(MTKSectionSurveyActivity::class.java.name, survey.component?.className)
        assertEquals("pack-1", survey.getStringExtra("EXTRA_SURVEYPACK_ID"))
    }

    @Test
    fun aRefusedLoginLoadsNoCommands() {
        start()
        signIn("np-unknown")
        await { logs.any { it.startsWith("lorralor : login failed") } }
        deliverNXLog()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
