/*
 * Builds JSON log entries, keeps them in an in-memory buffer and posts them over HTTP to a logging
 * server. addLog filters by level and builds the payload on a background coroutine, with personal
 * data masked. It then either sends the entry at once or queues it, and a timer started in init
 * flushes queued entries every 60 seconds. Buffer changes, payload building and flushes all go
 * through scheduleCoroutineAtFixedRate, whose shared mutex runs them one at a time. A request's
 * isSentLog flag marks it as in flight so the flush skips it, and the request leaves the buffer
 * only after the server answers.
 */
package com.callalin.core_ktx.core.log.logger

import android.os.Build
import com.callalin.core_ktx.core.log.NXPLogBaseData
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.rpcs.log.NXPPlexLoggingRequest
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import kotlin.time.Duration
import kotlin.reflect.full.memberProperties

object NXPPlexLogger : NXPLogger() {

    /**
     * 로그 버퍼 최대 크기. 초과 시 INFO 미만의 로그는 버린다.
     */
    private const val MAXIMUM_LOG_BUFFER_SIZE = 1000

    /**
     * 로그 전송간 최대 전송로그 갯수
     */
    private const val MAXIMUM_SEND_LOG_COUNT = 200

    /**
     * INFO 미만 로그의 서버 전송 여부
     */
    private var sendToServer: Boolean = false

    /**
     * Built lazily on the first send; the 10-second call timeout covers the whole call, from
     * connect to reading the body.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .callTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 로깅 서버로 전달하지 못한 로깅 데이터를 저장하는 큐
     */
    internal val logBuffer = LinkedList<NXPPlexLoggingRequest>()

    /**
     * 생성시간(ms) * 10000 + 랜덤 숫자로 만든 인스턴스 고유 아이디
     */
    internal val instanceID =
        (System.currentTimeMillis() * 10000 + Random(System.currentTimeMillis()).nextInt(9999)).toString()

    /**
     * Controls only entries below INFO: when false, the periodic flush stops at the first unsent
     * one of them.
     */
    fun setSendToServer(sendToServer: Boolean) {
        this.sendToServer = sendToServer
    }

    /**
     * 로깅서버로 정보전송을 담당한다.
     */
    private fun enqueueRequest(request: NXPPlexLoggingRequest) {
        // The body is the already serialized JSON string from the log entry, sent as UTF-8 bytes.
        val requestBody =
            request.toyLog.log.toByteArray().toRequestBody("application/json; charset=utf-8".toMediaType())

        val httpRequest = Request.Builder()
            .url(request.baseUrl).post(requestBody).build()

        // Asynchronous: the callbacks run on OkHttp's threads, not on the caller's coroutine.
        okHttpClient.newCall(httpRequest).enqueue(object : Callback {
            // Clearing the flag lets the next 60-second flush pick the request up again, because
            // it is still in the buffer.
            override fun onFailure(call: Call, e: IOException) {
                request.isSentLog = false
            }

            // Any response, whatever its status code, counts as delivered; the removal goes
            // through the mutex-serialized scheduler so it does not overlap a flush iterating the
            // buffer.
            override fun onResponse(call: Call, response: Response) {
                response.close()

                CoroutineScope(Dispatchers.IO).scheduleCoroutineAtFixedRate(0.seconds) {
                    logBuffer.remove(request)
                }
            }
        })
    }

    /**
     * 전송 중으로 표시하고 로깅서버로 전송한다.
     */
    internal fun sendLogToServer(request: NXPPlexLoggingRequest) {
        // Marked before sending so a concurrent flush does not send the same request twice.
        request.isSentLog = true
        enqueueRequest(request)
    }

    override fun addLog(
        logLevel: NXPLogLevel,
        category: NXPLogCategory?,
        integrationTestCode: String?,
        message: String?,
        featureMap: Map<Any, Any?>?,
        stackTraceInfo: NXPStackTraceInfo
    ) {
        // DEBUG 미만의 로그는 서버전송안함
        if (logLevel.value < NXPLogLevel.DEBUG.value) return
        // Once the buffer holds more than 1000 entries, new DEBUG entries are dropped, while INFO
        // and above are still accepted.
        if (logLevel.value < NXPLogLevel.INFO.value && logBuffer.size > MAXIMUM_LOG_BUFFER_SIZE) return

        // The payload is built off the caller's thread; with the default infinite period the
        // action runs once, right away.
        CoroutineScope(Dispatchers.IO).scheduleCoroutineAtFixedRate(0.seconds) {
            // Masking first copies featureMap, so the fixed fields set below override any user
            // keys with the same names.
            @Suppress("UNCHECKED_CAST")
            val extraData = LinkedHashMap<Any, Any?>((featureMap.maskPersonalDataInObject() as Map<Any, Any?>?).orEmpty())
            // A null or blank message is stored as an empty string so the field is always present.
            extraData["message"] = if (message.isNullOrBlank()) {
                ""
            } else {
                message
            }
            // A new UTC formatter is made on each call; the result looks like "2000-01-01
            // 00:00:00.000".
            extraData["createDate"] =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .format(Calendar.getInstance().time)
            extraData["logLevel"] = logLevel.toString()
            // Produces "<plexIndexPatternKey>-<suffix>", for example an ERROR entry gets the
            // suffix "error".
            extraData["log_type"] = StringBuilder().run {
                append(NXPLogBaseData.plexIndexPatternKey)
                append('-')
                append(
                    when (logLevel) {
                        NXPLogLevel.VERBOSE -> "verbose"
                        NXPLogLevel.INFO -> "debug"
                        NXPLogLevel.DEBUG -> "debug"
                        NXPLogLevel.DEVELOP -> "verbose"
                        NXPLogLevel.ERROR -> "error"
                    }
                )
            }.toString()

            extraData["className"] = stackTraceInfo.className
            extraData["methodName"] = stackTraceInfo.methodName
            extraData["lineNumber"] = stackTraceInfo.lineNumber
            extraData["instanceID"] = instanceID
            extraData["uuid"] = NXPLogBaseData.uuid
            extraData["uuid2"] = NXPLogBaseData.uuid2
            // Added only when non-blank; "  " is treated like null and leaves the key out.
            if (integrationTestCode != null && integrationTestCode.trim().isNotEmpty()) {
                extraData["integrationTestCode"] = integrationTestCode
            }
            extraData["serviceID"] = NXPLogBaseData.serviceId
            extraData["npsn"] = NXPLogBaseData.userId
            extraData["deviceModel"] = Build.MODEL
            extraData["systemVersion"] = Build.VERSION.RELEASE
            extraData["toyVersion"] = "1.6.18"
            extraData["userAgent"] = NXPLogBaseData.userAgent
            if (category != null) {
                extraData["category"] = category.major
                extraData["subCategory"] = category.sub
            }

            // LinkedHashMap is a HashMap, so this uses the toJsonString extension.
            val toJsonString = extraData.toJsonString()
            val toyLog = NXPToyLog(
                logLevel, toJsonString
            )

            val request = NXPPlexLoggingRequest(
                toyLog
            )

            // Levels above DEBUG go to the front of the buffer and are sent immediately; DEBUG
            // entries wait at the tail for the flush.
            if (logLevel.value > NXPLogLevel.DEBUG.value) {
                logBuffer.offerFirst(request)
                sendLogToServer(request)
            } else {
                logBuffer.add(request)
            }
        }
    }

    /**
     * The flush first runs 60 seconds after the object is first used, then every 60 seconds.
     */
    init {
        CoroutineScope(Dispatchers.IO).scheduleCoroutineAtFixedRate(
            60.seconds,
            60.seconds
        ) {
            val iterator = logBuffer.iterator()
            var currentSendLogLog = 0
            while (iterator.hasNext()) {
                val request = iterator.next()
                // The counter is checked before it is incremented, so a run stops only after it
                // passes 200, which means at most 201 sends per tick.
                if (currentSendLogLog > MAXIMUM_SEND_LOG_COUNT) {
                    break
                } else if (request.isSentLog) {
                    continue
                }

                if (request.toyLog.logLevel.value >= NXPLogLevel.INFO.value) {
                    currentSendLogLog++
                    sendLogToServer(request)
                } else {
                    // Because DEBUG entries sit behind the front-loaded higher levels, breaking
                    // here also skips every later entry in this tick.
                    if (sendToServer) {
                        currentSendLogLog++
                        sendLogToServer(request)
                    } else {
                        break
                    }
                }
            }
        }
    }
}

/**
 * One process-wide lock shared by every action scheduled through scheduleCoroutineAtFixedRate,
 * whichever scope launched it.
 */
val mutex = Mutex()


/**
 * Reads every member property of the runtime class by reflection, calling each getter; the keys
 * are the property names.
 */
inline fun <reified T : Any> T.asMap(): Map<String, Any?> {
    val props = this::class.memberProperties.associateBy { it.name }
    return props.keys.associateWith { props[it]?.call(this) }
}


/**
 * Waits initialDelay, then runs action once if period is infinite, or repeatedly every period
 * otherwise.
 */
fun CoroutineScope.scheduleCoroutineAtFixedRate(
    initialDelay: Duration,
    period: Duration = Duration.INFINITE,
    action: RunnableCoroutine
) {
    launch {
        delay(initialDelay)

        // Each run is a child coroutine, so a slow action does not push back the timer, but the
        // next run still waits for the mutex.
        while (true) {
            // Each run is serialized through the shared mutex
            launch {
                mutex.withLock {
                    action.run()
                }
            }

            if (period == Duration.INFINITE) {
                break
            }

            delay(period)
        }
    }
}


/**
 * Recursively copies a value, masking emails in strings and hiding values under sensitive map
 * keys; unknown types become their toString().
 */
@Suppress("unchecked_cast")
internal fun Any?.maskPersonalDataInObject(): Any? {
    val `object` = this

    // Numbers, chars, booleans and null are returned unchanged.
    if (`object` == null || `object`::class.java.isPrimitive || `object` is Byte
        || `object` is Short || `object` is Int || `object` is Long
        || `object` is Float || `object` is Double || `object` is Char
        || `object` is Boolean || `object` is Void
    ) {
        return `object`
    }

    if (`object` is String) {
        return if (`object`.containsEmail()) `object`.getMaskedEmail() else `object`
    }

    // Data classes are turned into a property map and then masked as a map, so their sensitive
    // fields are hidden as well.
    if (`object`::class.isData) {
        return `object`.asMap().maskPersonalDataInObject()
    }

    if (`object` is Bundle) {
        return buildMap {
                for (key: String? in `object`.keySet()) {
                    // Missing or null Bundle values become the string "null" before masking.
                    put(key, `object`[key] ?: "null")
                }
            }.maskPersonalDataInObject()
    }

    // Lists keep their order, with each element masked.
    if (`object` is List<*>) {
        return `object`.map { it.maskPersonalDataInObject() }
    }

    if (`object` is Map<*, *>) {
        // Values under these keys (compared ignoring case) are replaced with "hidden"
        val fixedKeys = listOf(
            "pw", "password", "pass_word", "passwd",
            "token", "thirdPartyToken", "accessToken",
            "key_accessToken",
            "nptoken",
            "access_Token",
            "PhoneNumber", "Phone_Number",
        )
        val map = `object` as Map<Any?, Any?>
        // Null keys are dropped. For example, {"Password" to "x", "n" to null} becomes {"Password"
        // to "hidden", "n" to "null"}.
        return map.keys
            .filterNotNull()
            .associateWith {
                val key = it
                if (key is String) {
                    for (k in fixedKeys) {
                        if (k.equals(key, ignoreCase = true)) {
                            return@associateWith "hidden"
                        }
                    }
                }
                // Nested values are masked recursively, and a null result is stored as "null".
                map[key].maskPersonalDataInObject() ?: "null"
            }
    }

    // Any other type, such as a Set or an array, is reduced to its string form and is not
    // inspected further.
    return `object`.toString()
}


/**
 * Serializes the map through org.json's JSONObject.
 */
internal fun <K, V> HashMap<K, V>.toJsonString() = JSONObject(this).toString()
