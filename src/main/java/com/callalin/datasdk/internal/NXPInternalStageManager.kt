/*
 * Builds internal stage logs for fixed stage codes and feeds them into the log repository.
 * enqueueInternalStage is the entry point. While isInternalStageOn is off it drops the log. Until
 * NPALogInfo reports the game screen entered, it parks logs in internalLogQueue. Afterwards it
 * drains that queue and then writes the new log on a background coroutine. createLogBody and
 * getPredefinedComment fill each log, and enqueueCoreLog does the counted insert and wakes the
 * sender.
 */
package com.callalin.datasdk.internal

import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogManager
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.log.NXPInternalStageLog
import com.callalin.datasdk.log.NXPLog
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl
import com.callalin.datasdk.util.NPALogger
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NXPInternalStageManager {

    /**
     * Comment text stored with each stage log; getPredefinedComment maps each stage code below to
     * one of these.
     */
    const val INTERNAL_STAGE_COMMENT_TIME_SYNC = "Time sync has been completed."
    const val INTERNAL_STAGE_COMMENT_GEOIP_SYNC = "Geoip sync has been completed."
    const val INTERNAL_STAGE_COMMENT_INITIALIZE = "Initialization has been started."
    const val INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO =
        "System information has been initialized."
    const val INTERNAL_STAGE_COMMENT_OPEN_DATABASE = "Database has been opened."
    const val INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE = "Database has been upgraded."
    const val INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG = "NXLog sent for the first time."
    const val INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG =
        "NXLog enqueued for the first time."
    const val INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN =
        "It has been entered for the first time."
    const val INTERNAL_STAGE_COMMENT_LOGIN_FIRST = "It has been logged in for the first time."

    /**
     * Codes fall in three bands, 1000s, 2000s and 3000s; only these ten codes get a predefined
     * comment.
     */
    const val INTERNAL_STAGE_CODE_INITIALIZE = 1000
    const val INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO = 1001
    const val INTERNAL_STAGE_CODE_OPEN_DATABASE = 1002
    const val INTERNAL_STAGE_CODE_UPGRADE_DATABASE = 1003
    const val INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG = 1004

    const val INTERNAL_STAGE_CODE_TIME_SYNC = 2000
    const val INTERNAL_STAGE_CODE_GEOIP_SYNC = 2001
    const val INTERNAL_STAGE_CODE_SEND_FIRST_LOG = 2002

    const val INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN = 3000
    const val INTERNAL_STAGE_CODE_LOGIN_FIRST = 3001

    const val META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn"

    /**
     * Checked on every enqueueInternalStage call; while false, every stage log is discarded with
     * an error log rather than queued.
     */
    var isInternalStageOn: Boolean = false
    /**
     * Holds logs created before the game screen is entered; a concurrent queue, since it is
     * drained inside Default-dispatcher coroutines while callers may still add to it.
     */
    internal val internalLogQueue: Queue<NXPLog> = ConcurrentLinkedQueue()

    private fun createLogBody(
        stageCode: Int,
        comment: String,
        map: Map<String, Any?>? = null
    ): NXPInternalStageLog = NXPInternalStageLog().apply {
        this.stageCode = stageCode
        this.comment = comment

        // Only keys present with non-null values are copied. Each value is cast to its field type,
        // so e.g. requestCount passed as a Long throws ClassCastException out of
        // enqueueInternalStage.
        map?.let {
            it["requestCount"]?.let { this.requestCount = it as Int }
            it["requestTime"]?.let { this.requestTime = it as String }
            it["elapsedTime"]?.let { this.elapsedTime = it as String }
            it["errorCode"]?.let { this.errorCode = it as Int }
            it["error"]?.let { this.error = it as String }
        }

        createLogBody()
    }

    /**
     * An unknown code still produces a log, just with an empty comment.
     */
    private fun getPredefinedComment(stageCode: Int): String = when (stageCode) {
        INTERNAL_STAGE_CODE_INITIALIZE -> INTERNAL_STAGE_COMMENT_INITIALIZE
        INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO -> INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO
        INTERNAL_STAGE_CODE_OPEN_DATABASE -> INTERNAL_STAGE_COMMENT_OPEN_DATABASE
        INTERNAL_STAGE_CODE_UPGRADE_DATABASE -> INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE
        INTERNAL_STAGE_CODE_TIME_SYNC -> INTERNAL_STAGE_COMMENT_TIME_SYNC
        INTERNAL_STAGE_CODE_GEOIP_SYNC -> INTERNAL_STAGE_COMMENT_GEOIP_SYNC
        INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG -> INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG
        INTERNAL_STAGE_CODE_SEND_FIRST_LOG -> INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG
        INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN -> INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN
        INTERNAL_STAGE_CODE_LOGIN_FIRST -> INTERNAL_STAGE_COMMENT_LOGIN_FIRST
        else -> ""
    }

    /**
     * Counts the log as input before the insert, so failed inserts are still counted. The sender
     * is notified only when insertLog, keyed by NPALogInfo's current log key, returns true.
     */
    internal fun enqueueCoreLog(log: NXPLog) {
        NPALogProcessingResult.getInstance().addTotalInputLogCount()
        val result = NPALogRepositoryImpl.getInstance()
            .insertLog(NPALogInfo.getInstance().getCurrentLogKey(), log)

        if (result) {
            NPALogManager.getInstance().notifyLogSender()
        }

        NPALogger.d("Enqueue Internal Stability Log. Success : $result, Comment : ${log.logBody["datasdk_comment"]}")
    }

    @JvmOverloads
    fun enqueueInternalStage(stageCode: Int, map: Map<String, Any?>? = null) {
        if (!isInternalStageOn) {
            NPALogger.e("Internal Stage Log OFF.")
            return
        }

        val comment = getPredefinedComment(stageCode)
        // E.g. stageCode 1000 with map {requestCount=3} gives a log with comment "Initialization
        // has been started." and requestCount 3.
        val log = createLogBody(stageCode, comment, map)

        // Before the game screen is entered nothing reaches the repository; the log waits in
        // internalLogQueue and its createLog call is deferred.
        if (!NPALogInfo.getInstance().isEnterGameScreen) {
            internalLogQueue.add(log)
            NPALogger.d("Queueing Internal Stability Log. Stage Code : $stageCode, Comment : $comment")
        } else {
            // Each call launches its own coroutine. It first empties internalLogQueue in FIFO
            // order, so earlier stage logs are written before this one. createLog runs on each log
            // just before its insert.
            CoroutineScope(Dispatchers.Default).launch {
                while (internalLogQueue.isNotEmpty()) {
                    internalLogQueue.poll()?.let {
                        it.createLog()
                        enqueueCoreLog(it)
                    }
                }
                log.createLog()
                enqueueCoreLog(log)
            }
        }
    }
}
