package com.callalin.platform.stat

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.platform.stat.result.NPAnalyticsResult
import kr.co.callalin.npaccount.listener.NPAnalyticsListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/**
 * NXPNXLog over the data SDK, against the stand-in's NXLog collector. NXDAnalytics is process-wide:
 * each test starts it afresh from settings and leaves it uninitialized, so test classes run in any order.
 */
@RunWith(RobolectricTestRunner::class)
class NXPNXLogTest {
    private var server: SdkStandInServer? = null

    @After
    fun stop() {
        NPAStateManager.getInstance().setCurrentState(0)
        NXPNXLog.isInitialized = false
        server?.close()
    }

    /** Settings as a host sets them (manifest meta-data), NXPNXLog's start-up initialize, and the call that runs the sender at once. */
    private fun initializeFromSettings(): SdkStandInServer {
        val server = StandIn.start().also { server = it }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.apply {
            putString("com.callalin.platform.AnalyticsServiceID", "nxlog-svc")
            putString("com.callalin.platform.AnalyticsRegionHost", server.urlOf("NXLog"))
        }
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance())
        NPAStateManager.getInstance().setCurrentState(0)
        NXPNXLog.initialize(app)
        NXPNXLog.restartLogSender()
        return server
    }

    private fun send(call: (NXPAnalyticsListener) -> Unit): NPAnalyticsResult =
        StandIn.await { done -> call(NXPAnalyticsListener { done(it) }) }

    private fun awaitLogs(server: SdkStandInServer, text: String): List<String> {
        val deadline = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < deadline) {
            server.nxlogs().filter { it.contains(text) }.takeIf { it.isNotEmpty() }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("collector never got $text")
    }

    @Test
    fun gameLogGoesToTheCollectorNamedInSettings() {
        val server = initializeFromSettings()
        assertTrue(NXPNXLog.isInitialized)
        assertTrue(send { NXPNXLog.sendNXLog("GameEvent", "{\"score\":7}", it) }.result.success)
        val log = awaitLogs(server, "\"GameEvent\"").single()
        assertTrue(log.contains("\"score\":7") && log.contains("\"serviceid\":\"nxlog-svc\""))
    }

    @Test
    fun onlyOnceLogIsSentOnce() {
        val server = initializeFromSettings()
        repeat(2) { assertTrue(send { l -> NXPNXLog.enqueueLogOnlyOnce("TutorialDone", "{\"step\":1}", l) }.result.success) }
        assertTrue(send { NXPNXLog.enqueueLog("AfterTutorial", "{\"step\":2}", it) }.result.success)
        awaitLogs(server, "\"AfterTutorial\"")
        assertEquals(1, server.nxlogs().count { it.contains("OncePerKeyLog_TutorialDone") })
    }

    @Test
    fun readingACommonFieldTakesNoSequenceNumber() {
        val server = initializeFromSettings()
        val activity = StandIn.hostActivity()
        val account = StandIn.signedInGame(server, activity)

        assertTrue(send { l -> account.sendNXLog("BeforeReads", "{\"n\":1}", NPAnalyticsListener(l::onComplete)) }.result.success)
        repeat(3) { assertEquals("nxlog-svc", account.getCommonField("serviceid")) }
        assertTrue(send { l -> account.sendNXLog("AfterReads", "{\"n\":2}", NPAnalyticsListener(l::onComplete)) }.result.success)
        val before = JSONObject(awaitLogs(server, "\"BeforeReads\"").single())
        val after = JSONObject(awaitLogs(server, "\"AfterReads\"").single())
        // Every number between the two logs went to a log the collector took: none to the reads.
        val numbers = (before.getLong("sequenceno")..after.getLong("sequenceno")).toSet()
        StandIn.waitFor {
            server.nxlogs().map { JSONObject(it) }.filter { it.optString("sessionid") == before.getString("sessionid") }
                .map { it.getLong("sequenceno") }.toSet().containsAll(numbers).takeIf { it }
        }
    }

    @Test
    fun callsBeforeInitializeAreRefused() {
        NXPNXLog.isInitialized = false
        val result = send { NXPNXLog.sendNXLog("GameEvent", "{}", it) }
        assertFalse(result.result.success)
        assertEquals(NXDErrorUtil.NXLOG_NOT_INITIALIZE.code, result.errorCode)
    }
}
