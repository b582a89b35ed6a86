/*
 * Builds one text line from a tag, a message, an optional map rendered as JSON, and stack trace
 * info. addLog hands that line over a channel to a background coroutine. The coroutine writes it
 * to Logcat under a fixed tag, split into chunks. addLog is the only producer and the coroutine
 * started in init is the only consumer, so lines come out in the order they were sent.
 */
package com.callalin.core_ktx.core.log.logger

import android.util.Log
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

/**
 * 로그캣에 콘솔로그를 출력하는 로거
 * 코루틴을 사용해서 로그를 출력한다.
 */
class NXPLogcatLogger : NXPLogger() {

    companion object {
        /**
         * Maximum number of characters in one Logcat call. Longer text is split, because Logcat
         * limits the length of a single entry.
         */
        private const val LOG_CHUNK_SIZE = 2048
        private const val TOY_LOG_TAG = "[ToyLog]"
        /**
         * Prefixed to every chunk after the first, so a reader can join the pieces of one line
         * back together.
         */
        private const val CONTINUE_DELIMITER = "!CONTINUE!"
    }

    /**
     * toyLog logCatLogger
     */
    private val channel = Channel<NXPToyLog>()

    /**
     * Starts the consumer once for each logger instance. Its for loop ends only if the channel is
     * closed.
     */
    init {
        CoroutineScope(Dispatchers.Default).launch {
            for (log in channel) {
                // LOG_CHUNK_SIZE 단위로 나누어 출력하고, 이어지는 조각은 CONTINUE_DELIMITER 로 시작한다.
                var i = 0
                while (i < log.log.length) {
                    // For a 5000-character line, the loop prints 0..2048, then 2048..4096, then
                    // 4096..5000. The second and third chunks get the prefix. A zero-length line
                    // prints nothing.
                    val subLog = log.log.substring(i, minOf(i + LOG_CHUNK_SIZE, log.log.length))
                    val chunk = if (i > 0) "$CONTINUE_DELIMITER$subLog" else subLog

                    when (log.logLevel) {
                        NXPLogLevel.VERBOSE -> Log.v(TOY_LOG_TAG, chunk)
                        NXPLogLevel.DEBUG,
                        NXPLogLevel.DEVELOP -> Log.d(TOY_LOG_TAG, chunk)
                        NXPLogLevel.INFO -> Log.i(TOY_LOG_TAG, chunk)
                        NXPLogLevel.ERROR -> Log.e(TOY_LOG_TAG, chunk)
                        else -> {}
                    }
                    i += LOG_CHUNK_SIZE
                }
            }
        }
    }

    override fun addLog(
        logLevel: NXPLogLevel,
        category: NXPLogCategory?,
        tag: String?,
        message: String?,
        map: Map<Any, Any>?,
        stackTraceInfo: NXPStackTraceInfo,
    ) {

        // A null or empty message stops here, before anything is sent, even if the map has
        // content.
        if (message.isNullOrEmpty()) return

        //tag
        var log = if (tag.isNullOrEmpty()) {
            " "
        } else {
            "<${tag}> "
        }

        //message
        log += "${message} "

        //map
        if (map?.isNotEmpty() == true) {
            // The JSON is followed directly by the stack trace text, with no separator. For
            // example, tag "A", message "hi" and the map {k=1} give "<A> hi {"k":1}" followed by
            // the stack trace info.
            log += "${map.toPrettyJsonString()}"
        }

        //stackTraceInfo
        log += "$stackTraceInfo"

        //송신
        runBlocking {
            // Channel() with no capacity is a rendezvous channel. This call therefore blocks the
            // caller's thread until the consumer takes the line.
            channel.send(NXPToyLog(logLevel, log))
        }
    }

}
