package com.callalin.core_ktx.core.log

import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.Push
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToyLogTest {

    private fun bufferedLogs(count: Int): List<JSONObject> {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val logs = synchronized(NXPPlexLogger.logBuffer) { NXPPlexLogger.logBuffer.toList() }
            if (logs.size >= count) return logs.map { JSONObject(it.toyLog.log) }
            Thread.sleep(20)
        }
        return emptyList()
    }

    @Test
    fun logsReachThePlexLoggerMasked() {
        synchronized(NXPPlexLogger.logBuffer) { NXPPlexLogger.logBuffer.clear() }

        ToyLog.d(Push.LOCAL_PUSH, "debug message", mapOf("password" to "p@ss", "mail" to "someone@example.com"))
        com.callalin.core.toylog.ToyLog.d("legacy message")
        // Below DEBUG nothing is kept for the server.
        ToyLog.dd("develop message")

        val logs = bufferedLogs(2).sortedBy { it.getString("message") }
        assertEquals(2, logs.size)
        val debug = logs[0]
        assertEquals("debug message", debug.getString("message"))
        assertEquals(NXPLogLevel.DEBUG.toString(), debug.getString("logLevel"))
        assertEquals("Push", debug.getString("category"))
        assertEquals("LOCAL_PUSH", debug.getString("subCategory"))
        assertEquals("hidden", debug.getString("password"))
        assertEquals(false, debug.getString("mail").contains("someone"))
        val legacy = logs[1]
        assertEquals("legacy message", legacy.getString("message"))
        assertEquals("ToyLogTest", legacy.getString("className"))
    }

    @Test
    fun aLogWithoutFeaturesIsBuffered() {
        synchronized(NXPPlexLogger.logBuffer) { NXPPlexLogger.logBuffer.clear() }

        NXPPlexLogger.addLog(NXPLogLevel.DEBUG, null, null, "no features", null, NXPStackTraceInfo())

        assertEquals(listOf("no features"), bufferedLogs(1).map { it.getString("message") })
    }
}
