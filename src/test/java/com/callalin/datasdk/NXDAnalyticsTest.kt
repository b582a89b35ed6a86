package com.callalin.datasdk

import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.delivery.NXDDeliveryManager
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * NXDAnalytics is process-wide, as in a game: the first test sees it uninitialized and initializes
 * it against a collector on 127.0.0.1; the later ones use it.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class NXDAnalyticsTest {

    companion object {
        private val received = CopyOnWriteArrayList<String>()
        private val status = AtomicInteger(200)
        private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val code = if (exchange.requestMethod == "POST") status.get() else 200
                if (exchange.requestMethod == "POST") received.add("$code $body")
                exchange.sendResponseHeaders(code, -1)
                exchange.close()
            }
            start()
        }
    }

    private fun result(call: (NXDCallbackManager.Callback) -> Unit): NXDAnalyticsResult {
        val results = LinkedBlockingQueue<NXDAnalyticsResult>()
        call { results.add(it) }
        return results.poll(10, TimeUnit.SECONDS)!!
    }

    /** Waits for a POST answered with [code] whose body holds [text]. */
    private fun awaitSent(text: String, code: Int = 200): String {
        val deadline = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < deadline) {
            received.firstOrNull { it.startsWith("$code ") && it.contains(text) }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("collector never got $text")
    }

    @Test
    fun a_notInitializedThenInitializeSendsQueuedLogsToCollector() {
        assertEquals(NXDErrorUtil.NXLOG_NOT_INITIALIZE.code, result { NXDAnalytics.enqueueLog("GameEvent", "{}", it) }.errorCode)
        NXDAnalytics.initialize(RuntimeEnvironment.getApplication(), NXDGameClientInfo())
        assertEquals(NXDErrorUtil.NXLOG_NOT_INITIALIZE.code, result { NXDAnalytics.enqueueLog("GameEvent", "{}", it) }.errorCode)

        NXDAnalytics.initialize(RuntimeEnvironment.getApplication(), NXDGameClientInfo().apply {
            serviceId = "svc-1"
            regionDomain = "http://127.0.0.1:${server.address.port}/client.all.secure"
        })
        assertTrue(NXDAnalytics.restartLogSender(50, TimeUnit.MILLISECONDS))

        assertTrue(result { NXDAnalytics.enqueueLog("GameEvent", "{\"score\":7}", it) }.success)
        val sent = awaitSent("\"GameEvent\"")
        assertTrue(sent.contains("\"score\":7") && sent.contains("\"serviceid\":\"svc-1\""))
        assertTrue(received.any { it.contains("\"type\":\"initialize\"") })
        assertEquals("svc-1", NXDAnalytics.getCommonField("serviceid"))
    }

    @Test
    fun b_userInfoExtraFieldsAndOnlyOnceLogsGoOutAsRuled() {
        val delivered = CopyOnWriteArrayList<String>()
        NXDDeliveryManager.observer = NXDDeliveryManager.Observer { delivered.add(it) }

        NXDAnalytics.setUserInfo(null)
        assertEquals(NXDErrorUtil.NXLOG_USER_NOT_LOGIN.code, result { NXDAnalytics.setUserExtraInfo("level", "10", it) }.errorCode)
        NXDAnalytics.setUserInfo(NXDUserInfo().apply { npsn = 123L })
        assertTrue(result { NXDAnalytics.setUserExtraInfo("level", "10", it) }.success)
        assertTrue(result { NXDAnalytics.setExtraCommonField("channel", "ch1", it) }.success)
        repeat(2) { assertTrue(result { cb -> NXDAnalytics.enqueueLogOnlyOnce("FirstRun", "{\"a\":1}", cb) }.success) }
        assertTrue(result { NXDAnalytics.enqueueLog("UserEvent", "{\"b\":2}", it) }.success)

        val sent = awaitSent("\"UserEvent\"")
        assertTrue(sent.contains("\"npsn\":123") && sent.contains("\"level\":\"10\"") && sent.contains("\"channel\":\"ch1\""))
        assertEquals(1, received.count { it.contains("OncePerKeyLog_FirstRun") })
        assertTrue(delivered.any { it.contains("UserEvent") })
        NXDAnalytics.setUserInfo(NXDUserInfo().apply { npsn = 123L })
        assertEquals("10", NPAUserManager.getInstance().userExtraInfo?.get("level"))
        NXDAnalytics.setUserInfo(NXDUserInfo().apply { npsn = 456L })
        assertEquals(null, NPAUserManager.getInstance().userExtraInfo)
        NXDDeliveryManager.observer = null
    }

    @Test
    fun c_badParametersAreRefusedWithTheirCodes() {
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE.code, result { NXDAnalytics.enqueueLog("", "{}", it) }.errorCode)
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE.code, result { NXDAnalytics.enqueueLog("stability", "{\"a\":1}", it) }.errorCode)
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP.code, result { NXDAnalytics.enqueueLog("X", "not json", it) }.errorCode)
        NXDAnalytics.setDevLogLevel(3)
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG.code, result { NXDAnalytics.enqueueDevLog(2, "low", it) }.errorCode)
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO.code, result { NXDAnalytics.setExtraCommonField("k", "", it) }.errorCode)
    }

    @Test
    fun d_failedSendKeepsTheLogStoredUntilTheCollectorTakesIt() {
        status.set(500)
        assertTrue(result { NXDAnalytics.enqueueLog("RetryEvent", "{\"c\":3}", it) }.success)
        awaitSent("\"RetryEvent\"", 500)
        assertTrue(NPALogRepositoryImpl.getInstance().logCount > 0)

        status.set(200)
        awaitSent("\"RetryEvent\"")
    }
}
