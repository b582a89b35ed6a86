package com.callalin.platform.ui.analytics.eventkeys

import android.os.Looper
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.platform.stat.NXPNXLog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.EventKeysEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Marketing event tracking through NUIEventKeys, with the event-keys settings and the NXLog collector of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NUIEventKeysTest {
    private lateinit var server: SdkStandInServer

    @After
    fun stop() {
        NPAStateManager.getInstance().setCurrentState(0)
        NXPNXLog.isInitialized = false
        server.close()
    }

    /** The host's NXLog settings and NXPNXLog's start (as in NXPNXLogTest). */
    private fun startNXLog() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.apply {
            putString("com.callalin.platform.AnalyticsServiceID", "nxlog-svc")
            putString("com.callalin.platform.AnalyticsRegionHost", server.urlOf("NXLog"))
        }
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance())
        NPAStateManager.getInstance().setCurrentState(0)
        NXPNXLog.initialize(app)
        NXPNXLog.restartLogSender()
    }

    private fun <T : Any> await(what: String, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("never: $what")
    }

    private fun collected(key: String): JSONObject? =
        server.nxlogs().map { JSONObject(it) }.firstOrNull { it.toString().contains("\"$key\"") }

    @Test
    fun eventsStackedWhileTheSettingsFailToLoadReachNXLogOnceTheyArrive() {
        server = StandIn.start()
        val settings = EventKeysEndpoints.install(server)
        startNXLog()
        val app = RuntimeEnvironment.getApplication()
        synchronized(NXPPlexLogger.logBuffer) { NXPPlexLogger.logBuffer.clear() }

        // The game tracks from its start; the first settings fetch fails: none are set up for it yet.
        NUIEventKeys.trackingEvent(app, "TutorialStart", mapOf("step" to 1))
        await("the failed fetch") {
            synchronized(NXPPlexLogger.logBuffer) { NXPPlexLogger.logBuffer.toList() }.firstOrNull {
                it.toyLog.log.contains("getEventInfo failed : errorCode is ${EventKeysEndpoints.NOT_SET_UP}")
            }
        }
        NUIEventKeys.trackingEvent(app, "TutorialEnd", mapOf("step" to 9))

        // The game's keys are set up; at the app's next start they arrive and the stacked events go out.
        settings.useTools("77001", false, true, false, "")
        settings.defineEventKey("77001", "TutorialStart", "fa_tutorial_start", "nx_tutorial_start", "adj1")
        settings.defineEventKey("77001", "TutorialEnd", "fa_tutorial_end", "nx_tutorial_end", "adj2")
        settings.defineEventKey("77001", NUIEventKeysConstants.AppLaunch, "fa_launch", "nx_launch", "adj3")
        settings.defineEventKey("77001", "LevelUp", "fa_level_up", "nx_level_up", "adj4")
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)

        val start = await("TutorialStart at the collector") { collected("nx_tutorial_start") }
        assertTrue(start.toString(), start.toString().contains("\"step\":1"))
        await("TutorialEnd at the collector") { collected("nx_tutorial_end") }
        val launch = await("AppLaunch at the collector") { collected("nx_launch") }
        assertTrue(launch.toString(), launch.toString().contains("\"toyserviceid\":\"77001\""))
        assertEquals(1, server.nxlogs().count { it.contains("\"nx_tutorial_start\"") })

        // A signed-in game tracks an event with no parameters: it reaches NXLog too.
        val host = StandIn.hostActivity()
        val account = StandIn.signedInGame(server, host)
        account.trackingEvent("LevelUp")
        await("LevelUp at the collector") { collected("nx_level_up") }
    }
}
